package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.BackendTest;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.app;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.get;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits a device with permissions, IMEI and welcome already set, plus a new backend for each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {


    @Test
    public void commissionTableShowsLowestAndHighestPerService() throws Exception {
        TestApp.registerUser(server, "9876500011", "pw11", "ravi", "PROVIDER");
        // Logging in stores the session values the activity reads, and it yields the uid that each
        // save below sends as userid.
        String uid = TestApp.loggedIn(server, "9876500011", "pw11").get("uid");
        // Three commissions for one service. The list must fold them into one row whose bounds are
        // 1.25 and 3.75, and 2.5, the middle value, must decide neither bound.
        for (String commission : new String[]{"2.5", "3.75", "1.25"}) {
            get(server, "/androidsaveServiceCommission?imei=" + TestApp.IMEI + "&service=Jio&servicetype=RR&commission=" + commission
                    + "&minimumcrd=10&remark=x&userid=" + uid + "&usertype=PROVIDER");
        }
        // The activity starts its commission load during setup, and the wait below polls for that
        // background result.
        final Activity activity = Robolectric.buildActivity(CommisionActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.rv_Debit);
        // A count of exactly one shows that the three saves were grouped by service rather than
        // listed one by one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Builds the row straight from the adapter, so no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        String text = ((TextView) row.findViewById(R.id.tv_servicename)).getText() + " " + ((TextView) row.findViewById(R.id.tv_commision)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_minrechage)).getText();
        // The assertion message is the row text, so a failure shows what was actually rendered.
        assertTrue(text, text.contains("Jio") && text.contains("1.25") && text.contains("3.75"));
    }

    @Test
    public void registrationCreatesTheUserAndReturnsToLogin() throws Exception {
        final Activity activity = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        // Every plain text field gets the same value so that none fails validation. Mobile and
        // date get values in their own formats below.
        int[] fields = {R.id.et_username, R.id.et_password, R.id.et_email, R.id.et_address, R.id.et_circle, R.id.et_name,
                R.id.et_companyname, R.id.et_city};
        for (int id : fields) {
            ((EditText) activity.findViewById(id)).setText("neha");
        }
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9876500012");
        ((EditText) activity.findViewById(R.id.et_date)).setText("2027-12-31");
        ((Spinner) activity.findViewById(R.id.spinner_ordertype)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_apitype)).setSelection(1); // THIRD PARTY
        ((Spinner) activity.findViewById(R.id.spinner_subscription)).setSelection(3); // MELLATIX MASTER
        // Keeps the current network info aside, then clears it so the app sees no connection.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_register).performClick();
        // No started activity shows that the offline click neither reached the backend nor moved
        // on.
        assertNull("offline: a snackbar, no request", shadowOf(activity).peekNextStartedActivity());
        // Restores the saved network info so that the second click goes out online.
        network.setActiveNetworkInfo(online);
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("User Register successfully", ShadowToast.getTextOfLatestToast());
        // The backend knows the new number but reports its IMEI as unverified, since registration
        // verified no device.
        assertTrue(get(server, "/rechargegridandroidcheck?fcmid=&imei=1&mobileno=9876500012&password=neha").contains("Your IMEI Not Verified"));
        // Checks that the spinner choices reached the backend as text fields of the stored user.
        assertTrue(get(server, "/getallusers?usertype=PROVIDER").contains(
                "\"expiredate\":\"2027-12-31\",\"subscription\":\"MELLATIX MASTER\",\"apitype\":\"THIRD PARTY\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the uploaded logo as a device does
    public void profileLoadsSavesChangesPasswordAndLogo() throws Exception {
        TestApp.registerUser(server, "9876500013", "pw13", "meena", "USER");
        Map<String, String> user = TestApp.loggedIn(server, "9876500013", "pw13");
        final MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The name field filling in marks the end of the profile load.
        waitFor(() -> ((TextView) activity.findViewById(R.id.settings_name)).getText().toString().equals("meena"));
        assertEquals("Pune", ((EditText) activity.findViewById(R.id.et_city)).getText().toString());

        activity.findViewById(R.id.settings_status_btn).performClick();
        // The edit button must reveal the edit panel before the fields below are changed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slidepanelchildtwo_topviewtwo).getVisibility());
        ((EditText) activity.findViewById(R.id.et_city)).setText("Nashik");
        ((EditText) activity.findViewById(R.id.et_circle)).setText("Gujarat");
        ((EditText) activity.findViewById(R.id.et_company)).setText("Meena Mobile Point");
        ((EditText) activity.findViewById(R.id.et_website)).setText("meena.example");
        activity.findViewById(R.id.btn_update).performClick();
        String detail = "/androidviewDetailInfosingleusernew?userid=" + user.get("uid");
        // Polls the backend, because the update is sent in the background and has no visible end
        // on screen.
        waitFor(() -> get(server, detail).contains("\"city\":\"Nashik\""));
        assertTrue(get(server, detail).contains("\"email\":\"meena@mail.example\",\"cmpname\":\"Meena Mobile Point\""));
        assertTrue(get(server, detail).contains("\"state\":\"Gujarat\""));

        activity.findViewById(R.id.settings_change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_name1)).setText("pw13");
        dialog.findViewById(R.id.btn_save).performClick();
        // Saving with only the old password set fails validation on the new-password field, before
        // any request is made.
        assertEquals("Valid New Password", ((EditText) dialog.findViewById(R.id.tv_website1)).getError().toString());
        ((EditText) dialog.findViewById(R.id.tv_website1)).setText("meenaPass1");
        dialog.findViewById(R.id.btn_save).performClick();
        // A login that succeeds with the new password shows that the change was stored.
        waitFor(() -> get(server, "/rechargegridandroidcheck?fcmid=&imei=" + TestApp.IMEI + "&mobileno=9876500013&password=meenaPass1")
                .contains("User Is Exists"));

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The picked image is 800 pixels wide. The later check for a 600-wide bitmap shows the
            // view got the processed result, not the file as picked.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Constants.BASE_URL = "http://127.0.0.1:1"; // the upload fails: its message shows and the dialog closes
        uploadLogo(activity, picked);
        waitFor(() -> "Image not Uploaded, Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must be closed after a failed upload too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Constants.BASE_URL = server.baseUrl();
        uploadLogo(activity, picked);
        waitFor(() -> "Image Uploaded successfully...".equals(ShadowToast.getTextOfLatestToast()));
        ImageView shown = activity.findViewById(R.id.settings_image);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 600);
        // After a successful upload the profile screen starts itself again.
        assertEquals(MyProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The regex replaces the whole body with the captured clogo path.
        String logo = get(server, detail).replaceAll(".*\"clogo\":\"([^\"]*)\".*", "$1");
        // Fetching that path returns more than 100 characters, so the stored image is actually
        // served.
        assertTrue(get(server, "/" + logo).length() > 100);

        // Points the profile at a user id the backend has no record of.
        app().getSharedPreferences(Constants.PREF_NAME, 0).edit().putString(Constants.USER_ID, "999").commit();
        MyProfileActivity unknown = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        waitFor(() -> !Utils.myProgressDialog.isShowing()); // "User Not Found" has no Data: the form stays empty
        // Position 0 is the spinner's default, so no loaded value selected anything.
        assertEquals(0, ((Spinner) unknown.findViewById(R.id.spinner_ordertype)).getSelectedItemPosition());
    }

    /** One tap on the logo button opens the gallery; the picked image goes through the cropper to the upload. */
    private static void uploadLogo(MyProfileActivity activity, File picked) {
        activity.findViewById(R.id.settings_image_btn).performClick();
        // The gallery request is answered with the picked file's URI, the way a picker returns it.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The cropper actually runs on the intent the app built, instead of a faked result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper must finish with RESULT_OK; any other code means the crop failed before the
        // app sees it.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Hands the cropper's own result intent back to the profile screen.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }
}
