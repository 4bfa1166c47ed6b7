/*
 * Wraps runtime permission requests in a builder. with() creates a manager and makes it the single
 * static instance, the setters configure it, and ask() splits the permissions into already granted
 * and to be asked. Only the missing ones are requested, all under one request code. The answer
 * comes back through the static handleResult, which forwards to whichever manager was created
 * last. Four lists carry the state between ask() and that answer, and the full callback receives
 * all four at the end.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for the permissions that are not yet granted and sorts the answer into granted, denied and
 * denied forever. The activity passes its onRequestPermissionsResult on to handleResult.
 */
public class PermissionManager {

    /**
     * Replaced on each with() call; handleResult reaches only this latest manager.
     */
    private static PermissionManager instance;

    private final Activity activity;
    /**
     * Copied in permissions(), so changing the caller's list afterwards does not change what ask()
     * checks.
     */
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private final ArrayList<PermissionEnum> permissionsGranted = new ArrayList<>();
    private final ArrayList<PermissionEnum> permissionsDenied = new ArrayList<>();
    private final ArrayList<PermissionEnum> permissionsDeniedForever = new ArrayList<>();
    /**
     * Permissions that were not granted when ask() ran. They are reported to the callback next to
     * the outcome lists, so this list can include permissions that ended up granted.
     */
    private final ArrayList<PermissionEnum> permissionsAsked = new ArrayList<>();
    /**
     * A one-shot switch. It is cleared as soon as the prompt is shown, so the user is offered a
     * retry at most once per setting.
     */
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        instance = new PermissionManager(activity);
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        this.permissions = new ArrayList<>(permissions);
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    /**
     * Requests, with PermissionConstant.KEY_PERMISSION, the permissions not granted yet. When all
     * are held, the callback gets the result at once.
     */
    public void ask() {
        // Clearing first lets ask() run again after a retry prompt without counting earlier
        // answers twice.
        permissionsGranted.clear();
        permissionsDenied.clear();
        permissionsDeniedForever.clear();
        permissionsAsked.clear();
        for (PermissionEnum permission : permissions) {
            if (PermissionUtils.isGranted(activity, permission)) {
                permissionsGranted.add(permission);
            } else {
                permissionsAsked.add(permission);
            }
        }
        // Nothing is left to request, so the callback runs at once with empty denied lists and no
        // system dialog appears.
        if (permissionsAsked.isEmpty()) {
            showResult();
            return;
        }
        // Converts each constant to its manifest name through toString(), for example
        // READ_PHONE_STATE becomes android.permission.READ_PHONE_STATE.
        String[] asked = new String[permissionsAsked.size()];
        for (int i = 0; i < asked.length; i++) {
            asked[i] = permissionsAsked.get(i).toString();
        }
        ActivityCompat.requestPermissions(activity, asked, PermissionConstant.KEY_PERMISSION);
    }

    /**
     * Sorts the answer to the last ask(). A denial with no rationale to show is for ever. With
     * askagain set, a denial goes to the AskagainCallback first, and a yes asks once more.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes, or results arriving before any with(), are ignored.
        // This lets the activity pass every result through here.
        if (instance == null || requestCode != PermissionConstant.KEY_PERMISSION) {
            return;
        }
        instance.handle(permissions, grantResults);
    }

    private void handle(String[] permissions, int[] grantResults) {
        // Bounded by both arrays, so mismatched lengths never index past either one. Names the
        // enum does not know are skipped.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(permissions[i]);
            if (permission == null) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionsGranted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                permissionsDenied.add(permission);
            } else {
                permissionsDeniedForever.add(permission);
            }
        }
        if (askagain && askagainCallback != null && !permissionsDenied.isEmpty()) {
            // Cleared before prompting, so the ask() triggered by a yes cannot prompt again; a
            // second round of denials goes straight to the callback.
            askagain = false;
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean again) {
                    if (again) {
                        // ask() clears all four lists and checks again, so only permissions that
                        // are still missing get requested.
                        ask();
                    } else {
                        showResult();
                    }
                }
            });
        } else {
            showResult();
        }
    }

    /**
     * Passes the live lists rather than copies, so a later ask() empties what this callback was
     * given.
     */
    private void showResult() {
        if (fullCallback != null) {
            fullCallback.result(permissionsGranted, permissionsDenied, permissionsDeniedForever, permissionsAsked);
        }
    }
}
