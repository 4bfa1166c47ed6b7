package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

/**
 * The permissions that the app asks for. toString() gives the manifest name, which is what
 * checkSelfPermission and requestPermissions take.
 */
public enum PermissionEnum {
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE");

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * The constant for a manifest permission name, or null when the app does not know it.
     */
    public static PermissionEnum fromManifestPermission(String value) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(value)) {
                return permissionEnum;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
