/*
 * Hosts the navigation drawer screen and swaps pages in and out of the R.id.container view. Each
 * open...Page method builds a new fragment and hands it to replaceFragment1, which hides the
 * keyboard, replaces the container's content with a slide animation and records the change on the
 * back stack. onBackPressed reads the shared static Constants.POSITION: at 0 or 1 it shows an exit
 * confirmation dialog, otherwise normal back handling pops the previous page. onCreate must run
 * first so the layout and the bound toolbar, title and drawer views exist before any page is
 * opened.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.AboutUsFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.CommissionExpctSearchFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.CommissionSearchFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.HomeFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.MyExpectationFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.MyOfferFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.MyProfileFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.NotificationFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.RechargeBuyRequestFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.RechargeGridProviderFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.RechargeGridUserFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.RechargeSellRequestFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.ViewBuyRequestFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.fragment.ViewSellRequestFragment;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;

public class BaseNavigationActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.textViewToolBarTitle)
  public TextView textViewToolBarTitle;

  @BindView(R.id.drawer_layout)
  DrawerLayout drawerLayout;

  /**
   * Log tag for this class; the navigation methods and onBackPressed write their entries under it.
   */
  String TAG = BaseNavigationActivity.class.getSimpleName();
  private static final int PERIOD = 2000; // two seconds
  boolean doubleBackToExitPressedOnce;
  private long lastPressedTime;
  TextView tv_balance, tv_user;
  private RelativeLayout menuList;



  public TextView getTextViewToolBarTitle() {
    return textViewToolBarTitle;
  }

  public void setTextViewToolBarTitle(TextView textViewToolBarTitle) {
    this.textViewToolBarTitle = textViewToolBarTitle;
  }

  public DrawerLayout getDrawerLayout() {
    return drawerLayout;
  }

  public void setDrawerLayout(DrawerLayout drawerLayout) {
    this.drawerLayout = drawerLayout;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_navigation_drawer);
    // ButterKnife.bind then fills the @BindView fields from the same inflated layout, so both
    // lookups depend on setContentView having run first.
    textViewToolBarTitle = (TextView) findViewById(R.id.textViewToolBarTitle);
    ButterKnife.bind(this);

  }

  /**
   * Like replaceFragment1, but names the back-stack entry with the given className and logs that
   * name, so the entry can later be found by class name.
   */
  void replaceFragment(Fragment fragment, int containerId, String className) {
    hideKeyboard();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // The animations apply only to operations added after this call, so it has to come before
    // replace.
    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
    fragmentTransaction.replace(containerId, fragment);
    Log.e(TAG, "TAG::" + className);
    // Without a back-stack entry, Back would not restore the previous fragment and would fall
    // through to the activity instead.
    fragmentTransaction.addToBackStack(className);
    fragmentTransaction.commit();

  }

  /**
   * Names the back-stack entry with fragment.toString(), so each entry gets the fragment
   * instance's own string.
   */
  void replaceFragment1(Fragment fragment, int containerId, String classname) {
    hideKeyboard();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
    fragmentTransaction.replace(containerId, fragment);
    fragmentTransaction.addToBackStack(fragment.toString());
    fragmentTransaction.commit();

  }

  /**
   * Does nothing when no view has focus; otherwise it uses the focused view's window token to
   * close the soft keyboard before a page change.
   */
  public void hideKeyboard() {
    View view = this.getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  //Open Home Page
  public void openHomePage() {
    // A fresh fragment is created on every call, so opening the same page twice stacks two
    // separate entries on the back stack.
    Fragment fragment = new HomeFragment();
    String className = HomeFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //Open Recharge sell request Page
  public void openRechargeSellRequestPage() {
    Fragment fragment = new RechargeSellRequestFragment();
    String className = RechargeSellRequestFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //Open Recharge buy request Page
  public void openRechargeBuyRequestPage() {
    Fragment fragment = new RechargeBuyRequestFragment();
    String className = RechargeBuyRequestFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge sell request Page
  public void openViewSellRequestPage() {
    Fragment fragment = new ViewSellRequestFragment();
    String className = ViewSellRequestFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge Commision Expectation  Page
  public void openCommisionExpctSearchPage() {
    Fragment fragment = new CommissionExpctSearchFragment();
    String className = CommissionExpctSearchFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge Commision Search  Page
  public void openCommisionSearchPage() {
    Fragment fragment = new CommissionSearchFragment();
    String className = CommissionSearchFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge grid user  Page
  public void openRechargeGridUserPage() {
    Fragment fragment = new RechargeGridUserFragment();
    String className = RechargeGridUserFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge grid provider  Page
  public void openRechargeGridProviderPage() {
    Fragment fragment = new RechargeGridProviderFragment();
    String className = RechargeGridProviderFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge my offer  Page
  public void openMyOfferPage() {
    Fragment fragment = new MyOfferFragment();
    String className = MyOfferFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge my expectation  Page
  public void openMyExpectationPage() {
    Fragment fragment = new MyExpectationFragment();
    String className = MyExpectationFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge my notification Page
  public void openNotificationsPage() {
    Fragment fragment = new NotificationFragment();
    String className = NotificationFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge my profile  Page
  public void openMyProfilePage() {
    Fragment fragment = new MyProfileFragment();
    String className = MyProfileFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //View recharge View Buy Request Page
  public void openViewByRequestPage() {
    Fragment fragment = new ViewBuyRequestFragment();
    String className = ViewBuyRequestFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }

  //Open About Us Page
  public void openAboutUsPage() {
    Fragment fragment = new AboutUsFragment();
    String className = AboutUsFragment.class.getName();
    replaceFragment1(fragment, R.id.container, className);
  }


  /**
   * Builds the exit confirmation from the customdialog layout, reusing its two buttons as Exit and
   * Cancel.
   */
  private void getInfoDialog1() {
    final Dialog dialog = new Dialog(BaseNavigationActivity.this);
    Window window = dialog.getWindow();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.customdialog);
    // Sizing the window after setContentView makes the dialog span the screen width while its
    // height follows the content.
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    TextView tv_headings = dialog.findViewById(R.id.textViewmsg1);

    tv_headings.setText("Are you sure want to Exit?");

    // Lets a message longer than the text view scroll inside it instead of being cut off.
    tv_headings.setMovementMethod(new ScrollingMovementMethod());

    // Back presses and outside taps are ignored, so only the two buttons close the dialog.
    dialog.setCancelable(false);
    Button success = (Button) dialog.findViewById(R.id.BTN_OK1);
    success.setText("Exit");
    success.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
        // Finishes this activity along with the activities beneath it that share its task
        // affinity, closing the app's screens rather than going back one step.
        finishAffinity();
      }
    });
    Button close = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
    close.setText("Cancel");
    close.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  //On positions 0 and 1 ask before exiting, otherwise go back
  @Override
  public void onBackPressed() {
    // Constants.POSITION is a shared static value that this method reads but never sets.
    Log.e(TAG,"position "+ Constants.POSITION);
    if (Constants.POSITION == 1 || Constants.POSITION == 0) {
      getInfoDialog1();
    } else {
      super.onBackPressed();
    }
  }

}
