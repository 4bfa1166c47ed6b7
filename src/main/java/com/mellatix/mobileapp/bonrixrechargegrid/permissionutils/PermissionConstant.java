/*
 * Holds one shared integer key, KEY_PERMISSION, fixed at 100.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

/**
 * Constants
 */

public class PermissionConstant {
    public static final int KEY_PERMISSION = 100;
}
