/*
 * Receives a permission request's outcome as four lists: granted, denied, denied forever, and
 * every permission asked.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

import java.util.ArrayList;

/**
 * Callback Full Request Permissions result
 */
public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked);
}
