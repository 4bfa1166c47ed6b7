/*
 * Drives a first-launch walkthrough under JUnit and Robolectric. main runs the one test class and
 * exits with its status. The test moves from screen to screen by building whichever activity the
 * current one starts. Permissions begin denied so that the splash flow asks for them; each request
 * is answered as granted, and the welcome button is pressed. Every screen's visible text is
 * printed, the last being Login once its user field changes from its placeholder.
 */
package com.mellatix.mobileapp.bonrixrechargegrid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.mobileapp.bonrixrechargegrid.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backendstub.BackendServer;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.app;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run command: starts the backend stand-in and launches SplashActivity in Robolectric as a
 * device would on its first start, printing each screen that it reaches up to Login. Only the
 * host's part is done here (the launcher, the permissions a user grants, the looper, an IMEI).
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(FirstStart.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when the test passed, so scripts can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class FirstStart {

        @Test
        public void launch() throws Exception {
            BackendServer server = TestApp.startBackend();
            System.out.println("Backend stand-in at " + server.baseUrl());
            TestApp.prepareDevice(false);
            // Denied after prepareDevice grants them, so the app's own permission request path
            // runs.
            shadowOf(app()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (!screen.getClass().getSimpleName().equals("LoginActivity")) {
                print(screen);
                ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                if (screen.getClass().getSimpleName().equals("SampleWelcomeActivity")) {
                    screen.findViewById(R.id.btn_start).performClick();
                } else if (request != null) {
                    // The request is read from the shadow, because Robolectric shows no system
                    // dialog to answer.
                    System.out.println("  (the user allows " + String.join(", ", request.requestedPermissions) + ")");
                    shadowOf(app()).grantPermissions(request.requestedPermissions);
                    // new int[n] is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
                    // every requested permission is reported as granted.
                    screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                }
                // Each step builds a fresh activity from the started intent's class. The loop
                // stops at LoginActivity, and nextScreen fails after its wait times out if a
                // screen starts nothing.
                screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                        TestApp.nextScreen(screen).getComponent().getClassName())).setup().get();
            }
            final TextView users = screen.findViewById(R.id.tv_user);
            // Runs the looper until the app's background work replaces the placeholder text, then
            // prints the finished screen.
            waitFor(() -> !users.getText().toString().equals("API USER"));
            print(screen);
            server.stop();
        }

        private static void print(Activity screen) {
            System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
            print(screen.getWindow().getDecorView());
        }

        private static void print(View view) {
            // A view that is not visible is skipped together with all of its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Prints only non-empty text, with line breaks flattened so each view takes one output
            // line.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " "));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
