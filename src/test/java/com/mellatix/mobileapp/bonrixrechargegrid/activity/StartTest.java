/*
 * Robolectric tests of start-up. SplashActivity sends a first run to SampleWelcomeActivity, whose
 * start button stores welcomestatus and returns to the splash. Once the welcome is done, the
 * splash shows its version, requests phone-state and storage permissions, and moves on to
 * LoginActivity, or to HomeActivity when the saved login status is "true". The permission tests
 * walk the denial branches: the rationale dialog, its cancel closing the splash, and the settings
 * dialog that opens the app details page and checks again on return. The class does not extend
 * BackendTest; prepareDevice(false) leads to the welcome screen.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;
import com.mellatix.mobileapp.bonrixrechargegrid.permissionutils.PermissionConstant;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.app;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.prepareDevice;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsWelcomeThenSplash() throws Exception {
        prepareDevice(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity takes the intent off the queue, and it is then passed on to build
        // the welcome screen.
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(SampleWelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        SampleWelcomeActivity activity = Robolectric.buildActivity(SampleWelcomeActivity.class, welcome).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        // The start button stores "true" under welcomestatus in the default shared preferences
        // before sending the user back to the splash.
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(app()).getString("welcomestatus", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashShowsVersionAsksPermissionsAndOpensLogin() throws Exception {
        prepareDevice(true);
        // With both permissions denied, setup must request them; the request code and the order of
        // the two names are asserted.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version: 1.0", ((TextView) splash.findViewById(R.id.versioncode)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(PermissionConstant.KEY_PERMISSION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        splash._active = false;
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // A result of 0 is PERMISSION_GRANTED. The grant above makes the activity's own permission
        // checks agree with this result array.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(LoginActivity.class.getName(), TestApp.nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void cancelAfterADenialClosesTheSplashWithNoOtherDialog() throws Exception {
        prepareDevice(true);
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Setting the rationale flag for every permission makes the denial (-1, PERMISSION_DENIED)
        // lead to the "Permission needed" dialog.
        for (String permission : request.requestedPermissions) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog needed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", ((TextView) needed.findViewById(R.id.alertTitle)).getText().toString());
        needed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so the work posted by the cancel click runs before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // assertSame shows that the latest dialog is still the rationale one, so no second dialog
        // appeared over the splash.
        assertSame("no Permission Request over a closing splash", needed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void allowAfterNeverAskAgainOpensTheAppSettingsAndChecksAgainOnReturn() throws Exception {
        prepareDevice(true);
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Only phone state gets the rationale flag. The first denial shows the rationale dialog,
        // and its positive button asks again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second denial reaches the "Permission Request" dialog, whose allow button sends the
        // user to the system settings.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Request", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The settings screen is started for a result with the app details action and this
        // package's URI, so its return comes back to the splash.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app().getPackageName(), settings.intent.getDataString());
        splash._active = false;
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // The splash ignores the canceled result code: with the permissions now granted, it checks
        // again on return and moves on to login.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(LoginActivity.class.getName(), TestApp.nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeWhenLoggedIn() throws Exception {
        prepareDevice(true);
        // commit writes synchronously, so the splash reads the login status during setup.
        app().getSharedPreferences(Constants.PREF_NAME, 0).edit().putString(Constants.CUSTOMER_LOGINSTATUS, "true").commit();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The Home intent can arrive after setup returns, so the test waits for it before taking
        // it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
