/*
 * Sets up the drawer toggle on the toolbar, fills the drawer list from MENU and maps each tapped
 * row index to a page opener inherited from BaseNavigationActivity. The home page opens at start.
 * img_search and img_menu are held in static fields so that pages shown in this activity can reach
 * them, as AboutUsFragment does to hide the search icon. They are assigned again on each onCreate
 * and point to the views of the last HomeActivity created.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

/**
 * The main screen: a drawer of every page, with Home opened first. A user of type BOTH gets
 * img_menu, which asks again which role to browse as.
 */
public class HomeActivity extends BaseNavigationActivity {

    /**
     * Static so fragments can change these icons without holding the activity; they are set in
     * onCreate, so they are null before the first HomeActivity is created.
     */
    public static ImageView img_search, img_menu;

    /**
     * The row order must match the case numbers in openMenuItem: adding or moving an entry here
     * without changing the switch opens the wrong page.
     */
    static final String[] MENU = new String[]{"Home", "Recharge Sell Request", "Recharge Buy Request",
            "View Sell Requests", "View Buy Requests", "Commission Expectation Search", "Commission Search",
            "Recharge Grid Users", "Recharge Grid Providers", "My Offer", "My Expectation", "Notifications",
            "My Profile", "Edit Profile", "About Us"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The app name serves as both the open and the close description; syncState after
        // registering puts the toggle icon in step with the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        img_search = findViewById(R.id.img_search);
        img_menu = findViewById(R.id.img_menu);
        // Only a user whose stored type equals BOTH, in any letter case, sees the menu icon.
        img_menu.setVisibility(Utils.getPrefUserType(this).equalsIgnoreCase("BOTH") ? View.VISIBLE : View.GONE);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the user's own type as the child user type, then reopens home; commit
                // writes the value before openHomePage runs.
                getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit()
                        .putString(Constants.CHILD_USER_TYPE, Utils.getPrefUserType(HomeActivity.this)).commit();
                openHomePage();
            }
        });

        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.spinner, MENU));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the drawer first so it does not stay over the page that opens.
                drawerLayout.closeDrawer(GravityCompat.START);
                openMenuItem(position);
            }
        });
        // Home is shown on every creation, including when the activity is recreated.
        openHomePage();
    }

    /**
     * Position 13 (Edit Profile) starts MyProfileActivity as a separate screen instead of opening
     * a page inside this activity. Every position from 14 upward, About Us included, falls to the
     * default branch.
     */
    void openMenuItem(int position) {
        switch (position) {
            case 0: openHomePage(); break;
            case 1: openRechargeSellRequestPage(); break;
            case 2: openRechargeBuyRequestPage(); break;
            case 3: openViewSellRequestPage(); break;
            case 4: openViewByRequestPage(); break;
            case 5: openCommisionExpctSearchPage(); break;
            case 6: openCommisionSearchPage(); break;
            case 7: openRechargeGridUserPage(); break;
            case 8: openRechargeGridProviderPage(); break;
            case 9: openMyOfferPage(); break;
            case 10: openMyExpectationPage(); break;
            case 11: openNotificationsPage(); break;
            case 12: openMyProfilePage(); break;
            case 13: startActivity(new Intent(this, MyProfileActivity.class)); break;
            default: openAboutUsPage(); break;
        }
    }
}
