/*
 * Drives HomeActivity through drawer entries against the backend that BackendTest provides. It
 * checks that each page loads rows from the server, narrows them with the search box and opens
 * detail dialogs. The setup registers three accounts and saves one commission for the provider and
 * one for the user, so each side's search finds the other side's single entry. Each test logs in
 * through TestApp before it builds an activity, so the login in force decides which rows a page
 * shows. Tests that switch accounts log in again and build a fresh HomeActivity. Private helpers
 * read the commission dialog, fill and send the request form, and lay out the request list so its
 * first row can be read.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.BackendTest;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.MyProfileActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.dialogWith;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.get;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.openFromDrawer;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.page;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's other pages: commission searches, the recharge grids, buy and sell requests, the
 * profile page and About Us.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends BackendTest {

    /**
     * Uid returned by the provider's login in setUp, used there as the userid of the provider's
     * saved commission.
     */
    private String providerUid;

    @Before
    public void setUp() throws Exception {
        // One account per role; vijay, the BOTH account, gets no commission, so neither search
        // below finds a row for him.
        TestApp.registerUser(server, "9876500041", "pw", "prakash", "PROVIDER");
        TestApp.registerUser(server, "9876500042", "pw", "uma", "USER");
        TestApp.registerUser(server, "9876500043", "pw", "vijay", "BOTH");
        // Saving a commission needs the uid of a logged-in account, so the provider logs in first
        // and its Jio RR commission of 2.5 is saved under that uid.
        providerUid = TestApp.loggedIn(server, "9876500041", "pw").get("uid");
        get(server, "/androidsaveServiceCommission?imei=" + TestApp.IMEI + "&service=Jio&servicetype=RR&commission=2.5&minimumcrd=10&remark=x&userid="
                + providerUid + "&usertype=PROVIDER");
        // Logging in as uma replaces the provider's session; her Airtel STV commission of 1.5 is
        // the single row the provider's search later shows.
        String userUid = TestApp.loggedIn(server, "9876500042", "pw").get("uid");
        get(server, "/androidsaveServiceCommission?imei=" + TestApp.IMEI + "&service=Airtel&servicetype=STV&commission=1.5&minimumcrd=10&remark=x&userid="
                + userUid + "&usertype=USER");
    }

    /**
     * Finds whichever open dialog holds R.id.rv_Debit and returns its row count, waiting first
     * until an adapter is attached because the list can appear before its data does.
     */
    private static int commissionsShown() throws Exception {
        final ListView commissions = dialogWith(R.id.rv_Debit).findViewById(R.id.rv_Debit);
        waitFor(() -> commissions.getAdapter() != null);
        return commissions.getAdapter().getCount();
    }

    @Test
    public void commissionSearchesListFilterAndShowDetails() throws Exception {
        TestApp.loggedIn(server, "9876500041", "pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // As the provider, drawer item 5 is the search that lists users' expectations, so its one
        // row is uma's Airtel entry.
        openFromDrawer(home, 5);
        ListView list = TestApp.listShowing(home, 1);
        assertEquals("a provider sees the users' expectations", "uma", ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
        ((EditText) page(home).findViewById(R.id.et_search)).setText("Jio");
        TestApp.listShowing(home, 0);
        ((EditText) page(home).findViewById(R.id.et_search)).setText("airtel");
        list = TestApp.listShowing(home, 1);
        // View more opens a details dialog that shows uma's phone number in tv_contact1.
        list.getChildAt(0).findViewById(R.id.tv_viewmore).performClick();
        waitFor(() -> dialogWith(R.id.tv_viewcommissionexpect) != null);
        Dialog details = dialogWith(R.id.tv_viewcommissionexpect);
        assertEquals("9876500042", ((TextView) details.findViewById(R.id.tv_contact1)).getText().toString());
        View decor = details.getWindow().getDecorView(); // the screenshot is the dialog on a phone-sized screen
        // The dialog gets an exact 320 by 480 size and layout pass so that its decor view has real
        // bounds when the screenshot is taken.
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 480);
        // The share icon opens a popup menu, and choosing its image item is expected to start an
        // activity.
        details.findViewById(R.id.imgShareAction).performClick();
        PopupMenu share = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(share).getOnMenuItemClickListener().onMenuItemClick(share.getMenu().findItem(R.id.action_image));
        // The started intent wraps the real share intent in EXTRA_INTENT, and that inner intent
        // streams the screenshot as a content Uri.
        Intent screenshot = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) screenshot.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Tapping the title in the details dialog opens a second dialog that lists uma's
        // commissions, and she has exactly one.
        details.findViewById(R.id.tv_viewcommissionexpect).performClick();
        assertEquals(1, commissionsShown());

        TestApp.loggedIn(server, "9876500042", "pw");
        HomeActivity userHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With uma logged in, drawer item 6 is titled Commission Search and lists the providers'
        // offers, so prakash's Jio entry is its one row.
        openFromDrawer(userHome, 6);
        list = TestApp.listShowing(userHome, 1);
        assertEquals("Commission Search", userHome.textViewToolBarTitle.getText().toString());
        assertEquals("a user sees the providers' offers", "prakash", ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void rechargeGridsListProvidersAndUsers() throws Exception {
        TestApp.loggedIn(server, "9876500042", "pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // As uma, drawer item 8 is the providers' recharge grid, and it starts with two rows.
        openFromDrawer(home, 8);
        ListView list = TestApp.listShowing(home, 2);
        assertEquals("Recharge Grid Providers", home.textViewToolBarTitle.getText().toString());
        ((EditText) page(home).findViewById(R.id.et_search)).setText("prakash");
        list = TestApp.listShowing(home, 1);
        list.getChildAt(0).findViewById(R.id.tv_viewmore).performClick();
        waitFor(() -> dialogWith(R.id.tv_name1) != null);
        assertEquals("9876500041", ((TextView) dialogWith(R.id.tv_contact1).findViewById(R.id.tv_contact1)).getText().toString());
        // The row's share control opens the provider's commission list, which holds the one Jio
        // entry saved in setUp.
        list.getChildAt(0).findViewById(R.id.tv_share).performClick();
        assertEquals("the provider's own commissions", 1, commissionsShown());

        // Drawer item 7 is the users' side of the grid, two rows with uma first.
        openFromDrawer(home, 7);
        list = TestApp.listShowing(home, 2);
        assertEquals("uma", ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
    }

    /**
     * Fills the buy or sell request form at fixed spinner positions, with a commission of 2 and
     * the one-time frequency, and only the amount varies. An empty amount is expected to set the
     * Valid amount error.
     */
    private static void fillRequest(View form, String amount) {
        ((Spinner) form.findViewById(R.id.spinner_servicetype)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spinner_servicecode)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinner_usertype)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) form.findViewById(R.id.et_commision)).setText("2");
        ((RadioButton) form.findViewById(R.id.radioButtononetime)).setChecked(true);
        // Submitting is the last step, so every field is already set when the click handler reads
        // the form.
        form.findViewById(R.id.btn_sendrechargerequest).performClick();
    }

    /** Sends the form and opens another page at once: the late answer leaves that page alone. */
    private static void sendAndLeave(HomeActivity home) throws Exception {
        // The request is still in flight when AboutUsFragment replaces the form, so the server's
        // reply arrives after the form page is gone.
        fillRequest(page(home), "700");
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new AboutUsFragment()).commitNow();
        // The shared progress dialog closing marks the point where the reply has been handled.
        waitFor(() -> !Utils.myProgressDialog.isShowing());
        page(home);
        // If the late reply had opened another page, the container would now hold a different
        // fragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutUsFragment);
    }

    /**
     * Waits until the request list holds exactly one item, lays the RecyclerView out and returns
     * the first row's view.
     */
    private static View requestRow(HomeActivity home) throws Exception {
        final RecyclerView requests = page(home).findViewById(R.id.rv_category);
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1);
        // Until a layout pass binds holders, findViewHolderForAdapterPosition finds no holder for
        // position 0.
        TestApp.layout(requests);
        return requests.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void requestsAreSentAndListedForTheOtherSide() throws Exception {
        TestApp.loggedIn(server, "9876500041", "pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // As the provider, drawer item 1 is the request form; it is sent once empty to check the
        // error, then with 500.
        openFromDrawer(home, 1);
        View form = page(home);
        fillRequest(form, "");
        assertEquals("Valid amount", ((EditText) form.findViewById(R.id.et_amount)).getError().toString());
        fillRequest(form, "500");
        // A successful send replaces the form with another page, which tells the test that the
        // request reached the server.
        waitFor(() -> page(home) != form);

        TestApp.loggedIn(server, "9876500042", "pw");
        HomeActivity userHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // As uma, drawer item 3 lists the requests sent from the other side, here the provider's
        // single 500 one-time request.
        openFromDrawer(userHome, 3);
        View row = requestRow(userHome);
        // Only the digits are compared, so any currency sign or separator around the amount does
        // not matter.
        assertEquals("500", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString().replaceAll("\\D", ""));
        assertEquals("One time", ((TextView) row.findViewById(R.id.tv_frequency)).getText().toString());
        row.findViewById(R.id.btn_viewmore).performClick();
        waitFor(() -> dialogWith(R.id.tv_contact1) != null);
        assertEquals("9876500041", ((TextView) dialogWith(R.id.tv_contact1).findViewById(R.id.tv_contact1)).getText().toString());

        // Drawer item 2 is uma's request form, and opening it replaces the list page she was on.
        openFromDrawer(userHome, 2);
        final View buyForm = page(userHome);
        // The replaced list fragment's static activity field is expected to be null once its page
        // is gone.
        assertNull("a closed list keeps no activity", ViewSellRequestFragment.activity);
        fillRequest(buyForm, "300");
        waitFor(() -> page(userHome) != buyForm);
        TestApp.loggedIn(server, "9876500041", "pw");
        HomeActivity providerHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The provider's drawer item 4 lists uma's request for 300.
        openFromDrawer(providerHome, 4);
        row = requestRow(providerHome);
        assertEquals("300", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString().replaceAll("\\D", ""));
        openFromDrawer(providerHome, 1);
        page(providerHome);
        assertNull(ViewBuyRequestFragment.activity);
        // The late-reply check runs on both forms, first the one behind item 1 and then the one
        // behind item 2.
        sendAndLeave(providerHome);
        openFromDrawer(providerHome, 2);
        sendAndLeave(providerHome);
    }

    @Test
    public void profilePageEditProfileAndAboutUs() throws Exception {
        TestApp.loggedIn(server, "9876500042", "pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drawer item 12 holds a status button, and tapping it makes the second top panel visible.
        openFromDrawer(home, 12);
        page(home).findViewById(R.id.settings_status_btn).performClick();
        assertEquals(View.VISIBLE, page(home).findViewById(R.id.slidepanelchildtwo_topviewtwo).getVisibility());
        // Drawer item 14 is About Us, which shows the app version.
        openFromDrawer(home, 14);
        assertEquals("Version: 1.0", ((TextView) page(home).findViewById(R.id.tv_version)).getText().toString());
        // Drawer item 13 starts MyProfileActivity instead of showing a page, and the home search
        // icon is expected to stay hidden.
        openFromDrawer(home, 13);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(HomeActivity.img_search.getVisibility() == View.GONE);
    }
}
