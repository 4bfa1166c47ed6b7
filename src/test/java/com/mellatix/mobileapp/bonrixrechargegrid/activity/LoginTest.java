/*
 * Robolectric tests that drive LoginActivity against the test backend that BackendTest exposes as
 * server. Each test sets up accounts through TestApp helpers or server endpoints, opens the login
 * screen, types into its fields and clicks. It then checks the activity started, the latest toast,
 * the saved preferences, the SMS the server recorded or the Firebase users record. openLogin waits
 * for the screen's startup load before any input, while logIn only fills and clicks, so each test
 * waits for its own outcome.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.BackendTest;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.app;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.get;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {


    /**
     * Builds and sets up the activity, then waits until tv_user has left its initial "API USER"
     * text. Input therefore starts only after the screen's own load has answered, and a click
     * cannot race that load.
     */
    private LoginActivity openLogin() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !((TextView) login.findViewById(R.id.tv_user)).getText().toString().equals("API USER"));
        return login;
    }

    /**
     * Fills both fields and clicks login without waiting; the caller waits for the toast, dialog
     * or next activity it expects.
     */
    private void logIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.etPhnNo)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
    }

    @Test
    public void registeredUserLogsInToHomeAndIsWrittenToUsers() throws Exception {
        // The password holds & and #, which must reach the server intact through the login
        // request.
        TestApp.registerUser(server, "9876500001", "se&cret#1", "asha", "PROVIDER");
        final LoginActivity login = openLogin();
        // The provider label is checked against its exact two-line text once openLogin has
        // returned.
        assertEquals("API PROVIDER\n1", ((TextView) login.findViewById(R.id.tv_provider)).getText().toString());
        logIn(login, "9876500001", "se&cret#1");
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Taking the Home intent removed it; a second take returning null shows that login started
        // Home exactly once.
        assertNull("Home opens once", shadowOf(login).getNextStartedActivity());

        // Mode 0 is MODE_PRIVATE. After login the app preferences must hold the user type, the
        // mobile number and the string "true" as login status.
        SharedPreferences prefs = app().getSharedPreferences(Constants.PREF_NAME, 0);
        assertEquals("PROVIDER", prefs.getString(Constants.USER_TYPE, ""));
        assertEquals("9876500001", prefs.getString(Constants.USER_MOBILENUM, ""));
        assertEquals("true", prefs.getString(Constants.CUSTOMER_LOGINSTATUS, ""));
        // A one-element array lets the anonymous listener hand the snapshot back, since inner
        // classes can capture only effectively final locals.
        final Object[] record = new Object[1];
        FirebaseDatabase.getInstance().getReference("users").child("9876500001").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                record[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The Firebase read is asynchronous, so the map assertions run only after the listener has
        // stored a value.
        waitFor(() -> record[0] != null);
        assertEquals("asha", ((Map<?, ?>) record[0]).get("name"));
        assertEquals(TestApp.IMEI, ((Map<?, ?>) record[0]).get("imei"));
        assertEquals("9876500001", ((Map<?, ?>) record[0]).get("uid"));
        // The stored password must be exactly 64 lowercase hex characters, a 256-bit hex digest,
        // rather than the typed text.
        assertTrue("no password in plain text", ((String) ((Map<?, ?>) record[0]).get("password")).matches("[0-9a-f]{64}"));
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        TestApp.registerUser(server, "9876500002", "secret2", "bala", "USER");
        final LoginActivity login = openLogin();
        // A registered number with the wrong password keeps the user on the screen; the toast text
        // is matched exactly, spelling included.
        logIn(login, "9876500002", "wrong");
        waitFor(() -> "UserName or Pasword wrong, Please try again!".equals(ShadowToast.getTextOfLatestToast()));

        // A number with no account is sent to PaymentActivity instead of getting an error toast.
        logIn(login, "9876500099", "secret2");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newDeviceLogsInWithTheOtpAndIsRemembered() throws Exception {
        get(server, "/androidregisterUserAdmin?username=chitra&password=secret3&email=c%40mail.example&companyName=C&name=Chitra"
                + "&address=A&number=9876500003&city=Pune&state=MH&usertype=USER&sub=DEMO&apitype=DEMO&validity=2027-12-31");
        // An account made through the admin endpoint, unlike the registerUser accounts above,
        // makes this login ask for an OTP in a dialog.
        final LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(true);
        logIn(login, "9876500003", "secret3");
        // The OTP dialog is opened by the activity, so it is found by its et_otp field.
        waitFor(() -> TestApp.dialogWith(R.id.et_otp) != null);
        // The real code is the digits of the last SMS to this number. The entered code can never
        // match it: 0000, or 1111 when the real code is 0000.
        String otp = server.lastSms("9876500003").replaceAll("\\D", "");
        ((EditText) TestApp.dialogWith(R.id.et_otp).findViewById(R.id.et_otp)).setText(otp.equals("0000") ? "1111" : "0000");
        TestApp.dialogWith(R.id.et_otp).findViewById(R.id.btn_submit).performClick();
        // A wrong code only raises this toast, with no screen change, so the same login can be
        // retried.
        waitFor(() -> "OTP not verify, Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        // Counting the outbox first lets the wait tell a newly sent SMS from the earlier one.
        int sent = server.smsOutbox.size();
        // A second login click with the same fields must send a new code and show the OTP dialog
        // again.
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> server.smsOutbox.size() > sent && TestApp.dialogWith(R.id.et_otp).isShowing());
        Dialog otpDialog = TestApp.dialogWith(R.id.et_otp);
        ((EditText) otpDialog.findViewById(R.id.et_otp)).setText(server.lastSms("9876500003").replaceAll("\\D", ""));
        otpDialog.findViewById(R.id.btn_submit).performClick();
        // The correct code from the newest SMS completes the login and starts Home.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A fresh login screen comes up with both fields filled, because the remember box was
        // checked before this login.
        LoginActivity again = openLogin();
        assertEquals("9876500003", ((EditText) again.findViewById(R.id.etPhnNo)).getText().toString());
        assertEquals("secret3", ((EditText) again.findViewById(R.id.etPass)).getText().toString());
    }

    @Test
    public void forgotPasswordSendsANewOne() throws Exception {
        TestApp.registerUser(server, "9876500004", "secret4", "devi", "USER");
        LoginActivity login = openLogin();
        // The register button opens the forgot-password dialog, where tv_name1 takes the user name
        // and tv_website1 the mobile number.
        login.findViewById(R.id.btnregister).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.tv_name1)).setText("devi");
        ((EditText) forgot.findViewById(R.id.tv_website1)).setText("9876500004");
        forgot.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "New password sent to your mobile number".equals(ShadowToast.getTextOfLatestToast()));
        // The new password is the digit content of the SMS; it must differ from the old one and
        // pass the server's credential check.
        String newPassword = server.lastSms("9876500004").replaceAll("\\D", "");
        assertNotEquals("secret4", newPassword);
        // The check endpoint is called with an empty fcmid and the test IMEI and answers "User Is
        // Exists" for valid credentials.
        assertTrue(get(server, "/rechargegridandroidcheck?fcmid=&imei=" + TestApp.IMEI + "&mobileno=9876500004&password=" + newPassword)
                .contains("User Is Exists"));
    }
}
