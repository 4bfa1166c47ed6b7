/*
 * commissionJobs runs one script for both roles, opening the drawer item given by the test. It
 * goes offline first, then online with no rows, and then through rows saved on the server and rows
 * added, filtered, edited, published, shared as text, image and e-mail, and deleted through the
 * page. Each step reads the list with TestApp.listShowing and the row count expected at that
 * point, and checks the server through the mine query or its published list. menu picks share and
 * publish actions from the latest popup, and Constants.BASE_URL points at a closed port for one
 * upload before being restored.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.BackendTest;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.get;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.page;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Offer (a provider's commissions) and My Expectation (a user's): list, add, edit, delete,
 * publish, share and the summary dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferTest extends BackendTest {


    @Test
    public void myOfferJobs() throws Exception {
        commissionJobs("9876500031", "PROVIDER", 9);
    }

    @Test
    public void myExpectationJobs() throws Exception {
        commissionJobs("9876500032", "USER", 10);
    }

    /**
     * Finds the item by id in the latest popup menu and calls that menu's click listener directly,
     * without a touch event.
     */
    private static void menu(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private void commissionJobs(String mobile, String type, int menuItem) throws Exception {
        TestApp.registerUser(server, mobile, "pw", "owner" + type, type);
        Map<String, String> user = TestApp.loggedIn(server, mobile, "pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The online NetworkInfo is kept so it can be restored after the offline step.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null); // offline, nothing loads: search and summary have no rows
        TestApp.openFromDrawer(home, menuItem);
        ((EditText) page(home).findViewById(R.id.et_search)).setText("Jio");
        page(home).findViewById(R.id.fab_share).performClick();
        // Offline, the share button has no rows to summarise and shows Error_DNF.
        assertEquals(Constants.Error_DNF, ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The reset makes the next wait see only a toast raised by the online load.
        ShadowToast.reset();
        TestApp.openFromDrawer(home, menuItem);
        waitFor(() -> Constants.Error_DNF.equals(ShadowToast.getTextOfLatestToast()));
        // Online but with no commission, the page shows the same message, and an empty result must
        // not close Home.
        assertFalse("an empty page keeps the user logged in", home.isFinishing());
        get(server, "/androidsaveServiceCommission?imei=" + TestApp.IMEI + "&service=Jio&servicetype=RR&commission=2.5&minimumcrd=10&remark=x&userid="
                + user.get("uid") + "&usertype=" + type);
        // mine is the server query for this account's commissions, whose JSON the later asserts
        // search.
        String mine = "/androidgetServiceCommission?imei=" + TestApp.IMEI + "&usertype=" + type + "&pid=" + user.get("uid");
        TestApp.openFromDrawer(home, menuItem);
        // listShowing returns the page's list once it shows the given number of rows; here that is
        // the one commission saved on the server.
        ListView list = TestApp.listShowing(home, 1);
        assertEquals("Jio", ((TextView) list.getChildAt(0).findViewById(R.id.tv_servicename)).getText().toString());

        page(home).findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        final Spinner services = add.findViewById(R.id.spinner_service);
        // The service list loads asynchronously; more than 2 entries ensures that position 3
        // exists.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() > 2);
        services.setSelection(3);
        assertEquals("Vodafone Idea", services.getSelectedItem().toString());
        ((Spinner) add.findViewById(R.id.spinner_servicetype)).setSelection(3);
        ((EditText) add.findViewById(R.id.tv_name1)).setText("3.5");
        ((EditText) add.findViewById(R.id.tv_website1)).setText("100");
        ((EditText) add.findViewById(R.id.tv_contact1)).setText("Weekend offer");
        // Saving adds a second row. The server stores servicetype DTH for service-type position 3.
        add.findViewById(R.id.btn_save).performClick();
        list = TestApp.listShowing(home, 2);
        assertTrue(get(server, mine).contains("\"servicename\":\"Vodafone Idea\",\"servicetype\":\"DTH\""));
        ((EditText) page(home).findViewById(R.id.et_search)).setText("Vodafone");
        // The list filters on each text change, with no submit step.
        assertEquals("the search filters as typed", "Vodafone Idea",
                ((TextView) TestApp.listShowing(home, 1).getChildAt(0).findViewById(R.id.tv_servicename)).getText().toString());
        ((EditText) page(home).findViewById(R.id.et_search)).setText("");
        // Clearing the search restores both rows.
        list = TestApp.listShowing(home, 2);

        // The added row is second. Its overflow opens a popup whose edit item shows a dialog
        // prefilled with the saved 3.5.
        list.getChildAt(1).findViewById(R.id.tv_viewmore).performClick();
        menu(R.id.action_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("3.5", ((EditText) edit.findViewById(R.id.tv_name1)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_name1)).setText("4.25");
        edit.findViewById(R.id.btn_save).performClick();
        // The edit is saved asynchronously, so the server is polled until 4.25 appears; the notes
        // keep their earlier text.
        waitFor(() -> get(server, mine).contains("\"commission\":\"4.25\""));
        assertTrue(get(server, mine).contains("\"notes\":\"Weekend offer\""));

        list = TestApp.listShowing(home, 2);
        list.getChildAt(1).findViewById(R.id.tv_viewmore).performClick();
        // Publish opens a share dialog, and choosing text posts one message with the edited
        // commission to server.published.
        menu(R.id.action_publish);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgShareAction).performClick();
        menu(R.id.action_text);
        waitFor(() -> server.published.size() == 1);
        assertTrue(server.published.get(0).get("message").contains("4.25"));

        list = TestApp.listShowing(home, 2);
        // Sharing the first row, the 2.5 entry, as text starts a chooser whose wrapped intent is
        // an ACTION_SEND carrying that value.
        list.getChildAt(0).findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgShareAction).performClick();
        menu(R.id.action_text);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("2.5"));

        page(home).findViewById(R.id.fab_share).performClick();
        // The summary dialog is found by its ss view and lists both commissions.
        Dialog summary = TestApp.dialogWith(R.id.ss);
        final ListView all = summary.findViewById(R.id.rv_category);
        assertEquals(2, all.getAdapter().getCount());
        // The decor view is laid out so the views have sizes before the image share. That share
        // passes a content: URI as the stream.
        TestApp.layout(summary.getWindow().getDecorView());
        summary.findViewById(R.id.imgShareAction).performClick();
        menu(R.id.action_image);
        Intent image = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        Constants.BASE_URL = "http://127.0.0.1:1"; // a failed upload shows its message and closes its dialog
        summary.findViewById(R.id.imgShareAction).performClick();
        menu(R.id.action_publishimage);
        // A failed upload raises this toast and leaves its dialog closed.
        waitFor(() -> "Image not Uploaded, Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restoring the server's URL lets the next image publish reach it.
        Constants.BASE_URL = server.baseUrl();
        summary.findViewById(R.id.imgShareAction).performClick();
        menu(R.id.action_publishimage);
        waitFor(() -> server.published.size() == 2);
        // The second publish names a file the server serves back; more than 100 characters shows
        // that real image data was uploaded.
        assertTrue(get(server, "/" + server.published.get(1).get("file")).length() > 100);
        list = TestApp.listShowing(home, 2); // the summary has loaded the profile: a row's e-mail goes to its address
        list.getChildAt(0).findViewById(R.id.tv_share).performClick();
        // The e-mail action addresses the account's own e-mail and uses the app name as the
        // subject.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgEmailAction).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("owner" + type + "@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals(home.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        list = TestApp.listShowing(home, 2);
        list.getChildAt(0).findViewById(R.id.tv_viewmore).performClick();
        // Delete asks for confirmation first; after the positive button, the server is polled
        // until the 2.5 entry is gone and one row is left.
        menu(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !get(server, mine).contains("\"commission\":\"2.5\""));
        TestApp.listShowing(home, 1);
    }
}
