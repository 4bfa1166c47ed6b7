package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Utils for permission
 */
public class PermissionUtils {
    /**
     * Verify permission is granted
     *
     * @param context
     *            Application context
     * @param permission
     *            permission to check is granted
     * @return true is the permission is granted, false otherwise
     */
    public static boolean isGranted(final Context context, final PermissionEnum permission) {
        // Below API 23 (M) permissions are granted at install, so this returns true without
        // checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Verify permissions is granted
     *
     * @param context
     *            Application context
     * @param permissions
     *            permissions to check is granted
     * @return true is all permissions is granted, false otherwise
     */
    public static boolean isGranted(final Context context, final PermissionEnum... permissions) {
        // Stops at the first permission that is not granted. Called with no permissions, it
        // returns true.
        for (final PermissionEnum permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Open Application Settings configuration for this application
     *
     * @param packagePath
     *            Application package path
     */
    @SuppressLint("ObsoleteSdkInt")
    public static Intent openApplicationSettings(final String packagePath) {

        // Below API 9 (GINGERBREAD) there is no app-details settings action. An empty Intent with
        // no action is returned instead, and it opens nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            final Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI tells the settings screen which app to show.
            appSettingsIntent.setData(Uri.parse("package:" + packagePath));
            return appSettingsIntent;
        } else {
            return new Intent();
        }

    }



    /**
     * Open Application Settings configuration for this application
     *
     * @param activity
     *            Activity
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void openApplicationSettings(final Context activity, final String packagePath) {
        // Below API 9 this does nothing and reports no error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            final Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appSettingsIntent.setData(Uri.parse("package:" + packagePath));
            activity.startActivity(appSettingsIntent);
        }
    }

}
