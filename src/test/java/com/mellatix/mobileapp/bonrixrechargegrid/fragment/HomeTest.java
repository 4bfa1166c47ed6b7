/*
 * Robolectric tests of HomeActivity and its HomeFragment page. setUp registers two providers and
 * one user; each test logs in through TestApp.loggedIn, builds HomeActivity and reads its page.
 * The first test checks that a user's directory lists providers only, reloads on pull and filters
 * by search, and that a row's actions open chat, details, call, e-mail, commissions and website.
 * The second covers a BOTH account: its role dialog stores the chosen child user type and restarts
 * Home, and the menu icon sets the type back to BOTH. Back asks before leaving home but returns
 * home from notifications, and img_search and img_menu are read through the class, not an
 * instance.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.FirebaseDatabase;
import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.BackendTest;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.get;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.layout;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.page;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {


    /**
     * Runs before each test. The third account is a USER, so the directory can be shown to leave
     * it out.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.registerUser(server, "9876500021", "pw21", "jaya", "PROVIDER");
        TestApp.registerUser(server, "9876500022", "pw22", "kiran", "PROVIDER");
        TestApp.registerUser(server, "9876500023", "pw23", "lata", "USER");
    }

    @Test
    public void directoryListsFiltersReloadsAndShowsDetails() throws Exception {
        TestApp.loggedIn(server, "9876500021", "pw21");
        // The second provider's uid is kept so that a commission is saved under that provider
        // alone.
        String kiranUid = TestApp.loggedIn(server, "9876500022", "pw22").get("uid");
        get(server, "/androidsaveServiceCommission?imei=" + TestApp.IMEI + "&service=Jio&servicetype=RR&commission=2.5&minimumcrd=10&remark=x&userid="
                + kiranUid + "&usertype=PROVIDER");
        // Logging in last as the USER makes that account the one Home opens for.
        TestApp.loggedIn(server, "9876500023", "pw23");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = page(home);
        final RecyclerView list = page.findViewById(R.id.rv_category);
        // Two rows are expected: the two providers, without the USER account.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2); // the providers, not lata

        get(server, "/androidregisterUserAdmin?username=mohan&password=pw&email=m%40mail.example&companyName=M&name=Mohan&address=A"
                + "&number=9876500024&city=Pune&state=MH&usertype=BOTH&sub=DEMO&apitype=DEMO&validity=2027-12-31");
        // A BOTH account registered after the first load appears only after the pull-to-refresh,
        // which takes the count from 2 to 3.
        TestApp.pull((SwipeRefreshLayout) page.findViewById(R.id.mSwipeRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // The search icon shows et_search, and typing the second provider's name narrows the list
        // to one row.
        HomeActivity.img_search.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.et_search).getVisibility());
        ((EditText) page.findViewById(R.id.et_search)).setText("kiran");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A layout pass is forced so the row's view holder exists to be read.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("kiran", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        // The chat button becomes visible only later, so the test waits for it.
        waitFor(() -> row.findViewById(R.id.chat).getVisibility() == View.VISIBLE);
        // With fcmkey cleared in Firebase, the chat intent must carry "" rather than null as the
        // key extra.
        FirebaseDatabase.getInstance().getReference("users").child("9876500022").child("fcmkey").setValue(null); // no token yet
        row.findViewById(R.id.chat).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("", shadowOf(home).getNextStartedActivity().getStringExtra("fcmkey"));
        // Tapping the row's rel area expands its linemain section.
        row.findViewById(R.id.rel).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.linemain).getVisibility());

        // The view-more dialog shows the row's name and contact. Its call action starts
        // ACTION_DIAL with a tel: URI, and its e-mail action uses the account's address.
        row.findViewById(R.id.btn_viewmore).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("kiran", ((TextView) details.findViewById(R.id.tv_name1)).getText().toString());
        assertEquals("9876500022", ((TextView) details.findViewById(R.id.tv_contact1)).getText().toString());
        details.findViewById(R.id.imgCallAction).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500022", dial.getDataString());
        details.findViewById(R.id.imgEmailAction).performClick();
        assertEquals("kiran@mail.example", shadowOf(home).getNextStartedActivity().getData().getSchemeSpecificPart());

        // The commission dialog lists the one entry saved for this provider; getView builds that
        // row directly from the adapter.
        row.findViewById(R.id.btn_commision).performClick();
        final ListView commissions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_Debit);
        waitFor(() -> commissions.getAdapter() != null && commissions.getAdapter().getCount() == 1);
        View commissionRow = commissions.getAdapter().getView(0, null, commissions);
        assertEquals("Jio", ((TextView) commissionRow.findViewById(R.id.tv_servicename)).getText().toString());

        // The website action opens a dialog that hosts a WebView.
        row.findViewById(R.id.btn_gotowebsite).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.webView) instanceof WebView);
    }

    @Test
    public void bothUserChoosesRoleAndBackAsksBeforeLeaving() throws Exception {
        get(server, "/androidregisterUserAdmin?username=nila&password=pw25&email=n%40mail.example&companyName=N&name=Nila&address=A"
                + "&number=9876500025&city=Pune&state=MH&usertype=BOTH&sub=DEMO&apitype=DEMO&validity=2027-12-31");
        TestApp.registerUser(server, "9876500025", "pw25", "nila", "BOTH");
        TestApp.loggedIn(server, "9876500025", "pw25");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        page(home);
        // For a BOTH account the menu icon is visible, and the role dialog is already showing
        // after the page opens.
        assertEquals(View.VISIBLE, HomeActivity.img_menu.getVisibility());
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.btn_user).performClick();
        // Choosing user stores "user" as the child user type and starts Home again.
        assertEquals("user", home.getSharedPreferences(Constants.PREF_NAME, 0).getString(Constants.CHILD_USER_TYPE, ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = page(again).findViewById(R.id.rv_category);
        // Acting as a user, the BOTH account sees three rows: the two providers and its own entry.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The menu icon resets the child user type to BOTH and shows the role dialog again.
        HomeActivity.img_menu.performClick();
        page(again);
        assertEquals("BOTH", again.getSharedPreferences(Constants.PREF_NAME, 0).getString(Constants.CHILD_USER_TYPE, ""));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_provider) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_provider).performClick();

        // Back on the home page shows an exit prompt instead of leaving.
        again.onBackPressed();
        assertEquals("Are you sure want to Exit?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        again.openNotificationsPage();
        page(again);
        // From the notifications page, back returns to HomeFragment in the container and does not
        // ask to exit.
        again.onBackPressed();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
