/*
 * Static helpers used across the app's screens: two independent loading dialogs, network and
 * keyboard checks, the device ID, getters over the PREF_NAME preferences file, password hashing,
 * time formatting and a Firebase status write. The dialogs are kept in static fields, so each show
 * call replaces the stored reference, and only the most recently shown dialog of each kind can be
 * hidden. The custom Dialog is paired with baseShowProgressDialog/baseHideProgressDialog, and the
 * ProgressDialog with showLoadingDialog/hideLoadingDialog. The two pairs must not be mixed.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.LoginActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FilenameFilter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils {

    public static final String WELCOME_STATUS = "welcomestatus";
    /**
     * Reassigned by every getter below, so it always points to whichever store was opened last.
     */
    public static SharedPreferences mPrefs;
    public static boolean WECOME;
    public static ProgressDialog myProgressDialog;
    public static TextView textViewProgress, textViewTitle;
    public static ProgressBar progressBar;
    public static Dialog dialog;
    public static DatabaseReference mUsersDatabase;

    /**
     * Overwrites the static dialog field, so a dialog that is still showing from an earlier call
     * can no longer be dismissed through baseHideProgressDialog.
     */
    public static void baseShowProgressDialog(Activity context, String message) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.view_dialog);
        dialog.setCanceledOnTouchOutside(false);
        textViewProgress = dialog.findViewById(R.id.textViewProgress);
        progressBar = dialog.findViewById(R.id.progressBar);
        textViewProgress.setText(message);
        // With a transparent window background, only the content of the view_dialog layout is
        // visible around the message.
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        dialog.show();
    }

    public static void baseHideProgressDialog() {
        // The null check and the reset below let this run before any show, or twice in a row,
        // without effect.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showSnackBar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network this returns null, and the method then reports false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public static void hideSoftKeyboard(Activity activity) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a focused view, so nothing happens when no view has
        // focus.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        }
    }

    public static void showLoadingDialog(Activity context) {
        myProgressDialog = new ProgressDialog(context);
        myProgressDialog.setMessage("Please Wait...");
        myProgressDialog.show();

    }

    public static void hideLoadingDialog() {

        // Has no null check, so showLoadingDialog must have run first; otherwise this throws a
        // NullPointerException.
        myProgressDialog.dismiss();
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Activity context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId().toString();
    }

    /**
     * Same lookup as getIMEI, but it accepts any Context, so it can be called from places that are
     * not activities.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI1(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId().toString();
    }

    public static String getPrefMobileNumber(Activity mContext) {
        // Each getter opens the PREF_NAME file and returns an empty string when the key is absent,
        // so callers should treat "" as "not stored".
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.USER_MOBILENUM, "");

    }

    public static String getPrefMobileLogo(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.USER_ID_IMAGE, "");

    }

    /**
     * Reads the same USER_MOBILENUM key as getPrefMobileNumber, so the two methods always return
     * the same value.
     */
    public static String getPrefMobile(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.USER_MOBILENUM, "");

    }

    public static String getPrefWebsite(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.WEBSITE, "");

    }

    public static String getPrefUserType(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.USER_TYPE, "");

    }

    /**
     * Returns a fixed string that does not depend on the installed package, unlike getAppVersion,
     * which reads the version from the PackageManager.
     */
    public static String getAppVersion1() {
        return "3.8";
    }

    public static String getPrefChildUserType(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.CHILD_USER_TYPE, "");

    }

    public static String getPrefUserName(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.USER_NAME, "");

    }

    public static String getPrefLoginStatus(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.CUSTOMER_LOGINSTATUS, "");

    }

    public static String getUsertID(Activity mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.USER_ID, "");

    }

    public static String getUsertID1(Context mContext) {
        mPrefs = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(Constants.USER_ID, "");

    }

    /**
     * SHA-256 (hex) of the password salted with the user's mobile number: what the shared users
     * node keeps in place of the password itself.
     */
    public static String passwordHash(String mobileNumber, String password) {
        try {
            StringBuilder hex = new StringBuilder();
            // The input is "<mobileNumber>:<password>" encoded as UTF-8, and each of the 32 digest
            // bytes becomes two lowercase hex digits via %02x; for example, byte 0x0a becomes
            // "0a", giving 64 characters in total.
            for (byte b : MessageDigest.getInstance("SHA-256").digest((mobileNumber + ":" + password).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup or the encoding are rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static void showInvalidImeiDialog(final Activity context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("Alert");
        dialog.setMessage("Please Login First!");
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The OK button opens LoginActivity and then finishes the calling activity, so
                // pressing back does not return to the screen that showed the alert.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        });
        dialog.show();
    }


    public static List<String> listValidFiles(final String filename) {
        final List filelis = new ArrayList();
        // Returns an empty list when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/FoodZone");
            // mkdir creates only one level, so the parent folder is created before DownloadImages;
            // both calls do nothing if the folder already exists.
            file.mkdir();
            File file1 = new File(Environment.getExternalStorageDirectory().toString() + "/FoodZone");
            file = new File(file1 + "/DownloadImages");
            file.mkdir();
            file = new File(Environment.getExternalStorageDirectory().toString() + "/FoodZone/DownloadImages");
            // The filter only collects matching names; its returned array is not used
            file.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Only an exact, case-sensitive match is added, so the result holds at most
                    // one entry: the filename itself.
                    if (name.equals(filename)) {
                        filelis.add(name);
                    }
                    return false;
                }
            });
        }
        return filelis;

    }

    public static String getAppVersion(Context mContext) {
        String versionName = "";
        try {
            // If the package lookup fails, the stack trace is printed and the empty string set
            // above is returned.
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();

        // Uses a 24-hour clock in the device's default time zone; for example, 2:05:09 PM formats
        // its time part as "14:05:09".
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dt.format(calendar.getTime());
    }

    public static void setCurrentStatus(final String usernumber, final String time) {

        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("users");
        // Reads the whole users node once, then performs the write inside the callback; the write
        // happens whatever the snapshot holds.
        mUsersDatabase.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Sets users/<usernumber>/currentstatus to the given time string, replacing any
                // earlier value.
                mUsersDatabase.child(usernumber).child("currentstatus").setValue(time);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();

        // Uses a 12-hour clock with no leading zero on the hour; for example, 14:05 formats as
        // "2:05 PM", with the AM/PM marker taken from the default locale.
        SimpleDateFormat dt = new SimpleDateFormat("h:mm a");

        return dt.format(calendar.getTime());
    }

}
