/*
 * Gates app start on two stored flags and two runtime permissions. A first-time user, whose
 * default preference welcomestatus is not "true", is sent to the welcome screen. Otherwise
 * onCreate shows the version, subscribes to the Firebase topic and calls askRequiredPermissions.
 * That method, onRequestPermissionsResult and onActivityResult (after a return from app settings)
 * each lead to openScreen once READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are both granted.
 * openScreen waits on a background thread, then opens HomeActivity or LoginActivity from the
 * stored login status and finishes this screen. mActivity, set in onCreate, is the context every
 * permission step and dialog uses.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.permissionutils.AskagainCallback;
import com.mellatix.mobileapp.bonrixrechargegrid.permissionutils.FullCallback;
import com.mellatix.mobileapp.bonrixrechargegrid.permissionutils.PermissionConstant;
import com.mellatix.mobileapp.bonrixrechargegrid.permissionutils.PermissionEnum;
import com.mellatix.mobileapp.bonrixrechargegrid.permissionutils.PermissionManager;
import com.mellatix.mobileapp.bonrixrechargegrid.permissionutils.PermissionUtils;
import com.mellatix.mobileapp.bonrixrechargegrid.service.MyFirebaseInstanceIDService;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

/**
 * Implements FullCallback so the permission request started in askRequiredPermissions can hand its
 * grouped outcome back to result().
 */
public class SplashActivity extends AppCompatActivity implements FullCallback {
    private static final String TAG = "SplashActivity";
    /**
     * openScreen's wait loop counts time only while this stays true.
     */
    protected boolean _active = true;
    /**
     * Splash length in milliseconds, counted by openScreen in 100 ms steps.
     */
    protected int _splashTime = 3000;
    String regId;
    String loginstatus;
    String main_url;
    private Activity mActivity;
    SharedPreferences sharedPrefs;
    private TextView versioncode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(this);
        String welcomestatus = sharedPrefs1.getString("welcomestatus", "");
        // Any value other than "true" (ignoring case), including the empty default on first run,
        // goes to the welcome screen instead; finish() keeps this splash off the back stack.
        if(welcomestatus.equalsIgnoreCase("true")) {
            setContentView(R.layout.activity_splash);
            // A failed package lookup only leaves the version label without text; startup carries
            // on.
            try {
                initComponent();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The stored registration token is only logged here; regId is not read again in this
            // class.
            final SharedPreferences prefs = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
            regId = prefs.getString("regId", "");
            Log.e(TAG, "regId  = " + regId);
            Log.e(TAG, "regId1  = " + MyFirebaseInstanceIDService.refreshedToken);

            FirebaseMessaging.getInstance().subscribeToTopic(Constants.TOPIC);
            Log.e(TAG, "Topic Topic Subscribed...");

            // mActivity must be set before askRequiredPermissions, which passes it to
            // PermissionUtils and PermissionManager.
            mActivity = this;
            askRequiredPermissions();
        } else{
            startActivity(new Intent(this, SampleWelcomeActivity.class));
            finish();
        }


    }
    /**
     * The declared NameNotFoundException comes from Utils.getAppVersion and is caught in onCreate.
     */
    private void initComponent() throws PackageManager.NameNotFoundException {
        versioncode = findViewById(R.id.versioncode);
        versioncode.setText("Version: "+Utils.getAppVersion(this));
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The raw result goes to PermissionManager first. The check below reads the current grant
        // state rather than grantResults, so both permissions must be held, whatever this one
        // request covered.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        if (PermissionUtils.isGranted(mActivity, PermissionEnum.READ_PHONE_STATE) && PermissionUtils.isGranted(mActivity, PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
            openScreen();
        } else {
            // With either permission missing nothing opens from here; the splash stays until
            // another path reaches openScreen or the activity finishes.
            showLog("R-onRequestPermissionsResult");
        }
    }
    public void openScreen() {
        // The wait runs off the main thread so the splash layout stays responsive; navigation
        // happens from this thread once the wait ends.
        Thread splash = new Thread() {
            @Override
            public void run() {
                try {
                    try {
                        int waited = 0;
                        // Sleeps in 100 ms steps and adds to waited only while _active is true;
                        // with _splashTime 3000 the loop ends after 30 steps, about three seconds.
                        while (_active && (waited < _splashTime)) {
                            sleep(100);
                            if (_active) {
                                waited += 100;
                            }
                        }

                    } catch (Exception e) {
                        // An interrupted sleep just ends the wait early; the finally block below
                        // still navigates.
                        Log.e(TAG, "Exception.... " + e);
                    }

                } finally {
                    Log.e(TAG, "finally.... ");
                    Log.e(TAG, "login status..." + Utils.getPrefLoginStatus(SplashActivity.this));
                    // The stored flag is compared to "True" ignoring case; any other value sends
                    // the user to LoginActivity.
                    if (Utils.getPrefLoginStatus(SplashActivity.this).equalsIgnoreCase("True")) {
                        // Each branch calls finish() after starting the next screen, so Back never
                        // returns to the splash.
                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };
        splash.start();
    }

    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsNeverAskAgain, ArrayList<PermissionEnum> permissionsAsked) {
        // The dialog needs both lists non-empty: a permission blocked by never-ask-again and one
        // denied. Any other outcome shows nothing here; a full grant is already acted on in
        // onRequestPermissionsResult.
        boolean gotoSettings = !permissionsNeverAskAgain.isEmpty();
        boolean shouldExit = !permissionsDenied.isEmpty();
        if (gotoSettings && shouldExit) {
            String permissionText = "You haven't allowed all permission requested by " + getString(R.string.app_name);
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                    .setTitle("Permission Request")
                    .setMessage(permissionText)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A permission in never-ask-again gets no system prompt: the app's
                            // settings open, and the whole check runs again on return.
                            startActivityForResult(PermissionUtils.openApplicationSettings(getPackageName()), PermissionConstant.KEY_PERMISSION);
                        }
                    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Exit ends this activity before openScreen can run, so no further
                            // screen opens.
                            mActivity.finish();
                        }
                    });
            dialog.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings screen opened in result() re-runs the check, since the
        // user may have granted the permissions there.
        if (requestCode == PermissionConstant.KEY_PERMISSION) {
            askRequiredPermissions();
        }
    }
    private void askRequiredPermissions() {
        // With both permissions already held, no request is made and the timed splash starts at
        // once.
        if (PermissionUtils.isGranted(mActivity, PermissionEnum.READ_PHONE_STATE) && PermissionUtils.isGranted(mActivity, PermissionEnum.WRITE_EXTERNAL_STORAGE )) {
            openScreen();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<PermissionEnum> pendingPermission = new ArrayList<>();
            pendingPermission.add(PermissionEnum.READ_PHONE_STATE);
            pendingPermission.add(PermissionEnum.WRITE_EXTERNAL_STORAGE );

            // The ask-again callback routes refusals to showDialog, and callback(this) delivers
            // the final grouped outcome to result().
            PermissionManager.with(mActivity)
                    .permissions(pendingPermission)
                    .askagain(true)
                    .askagainCallback(new AskagainCallback() {
                        @Override
                        public void showRequestPermission(UserResponse response) {
                            showDialog(response);
                        }
                    })
                    .callback(SplashActivity.this)
                    .ask();

        } else {
            // Before Android 6.0 there are no runtime prompts, because permissions are granted at
            // install, so the splash opens directly.
            openScreen();
        }
    }
    /**
     * OK passes true back to the permission flow so it may ask again; CANCEL passes false and
     * finishes this activity, so the splash never continues.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                response.result(true);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                response.result(false);
                mActivity.finish();
            }
        };
        new AlertDialog.Builder(mActivity)
                .setTitle("Permission needed")
                .setMessage("This app really need this permission to use this application, Please allow this permission?")
                .setPositiveButton("OK", okListener)
                .setNegativeButton("CANCEL", cancelListener)
                .show();
    }
    /**
     * Verbose log under the class tag, written when a permission result still leaves a permission
     * missing.
     */
    private void showLog(String msg) {
        Log.v("SplashActivity", msg);
    }


}
