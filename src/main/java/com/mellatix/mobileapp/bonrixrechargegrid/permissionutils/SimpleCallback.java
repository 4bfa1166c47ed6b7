package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

/**
 * Callback Request Permission result
 */
public interface SimpleCallback {
    /**
     * One flag for the whole request; it does not say which permission failed.
     */
    void result(boolean permissionsGranted);
}
