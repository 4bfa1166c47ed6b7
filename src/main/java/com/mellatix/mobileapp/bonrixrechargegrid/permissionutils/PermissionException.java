/*
 * A checked exception carrying only a message, passed straight to Exception.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

/**
 * PermissionException
 */
public class PermissionException extends Exception {
    public PermissionException(String message) {
        super(message);
    }
}
