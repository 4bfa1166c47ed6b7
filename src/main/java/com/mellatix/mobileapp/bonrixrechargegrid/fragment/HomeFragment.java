/*
 * Fetches the user list for the signed-in account from a server, shows it in a filterable list
 * that can be refreshed with a swipe, and lets an account of type BOTH choose between the provider
 * and user views. onCreateView uses the stored child type and account type to decide whether to
 * load a list directly or to ask through a dialog. UserList builds the request URL into a static
 * field, and AsyncGetAllUser reads that URL in the background, parses the JSON reply and installs
 * a new adapter on the static RecyclerView. Because the list, adapter, activity and URL are
 * static, the task needs no fragment reference, but it uses whatever views initComponent assigned
 * last. VersionChecker compares a version scraped from the store page with the installed one and
 * offers an update dialog when they differ.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.GetAllUserAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.model.GetAllUserModel;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class HomeFragment extends BaseFragment {

    /**
     * Static so the static AsyncGetAllUser can bind its adapter here; initComponent reassigns it
     * each time a view is created.
     */
    public static RecyclerView rv_userList;
    public static String TAG = "HomeFragment";
    /**
     * Set in onCreateView and used as the Context by UserList and AsyncGetAllUser, so neither can
     * work before a view has been created.
     */
    public static Activity activity;
    /**
     * Written by UserList and read by AsyncGetAllUser.doInBackground; a swipe refresh reuses
     * whichever URL was built last.
     */
    public static String userListURL;
    public static String Status, Message, usertype;
    private EditText et_search;
    public static ArrayList<GetAllUserModel> getAllUserModelArrayList2 = new ArrayList<>();
    /**
     * Replaced by a new list on each parsed reply and handed to the adapter built from it.
     */
    public static ArrayList<GetAllUserModel> getAllUserModelArrayList;
    /**
     * Stays null until the first reply with at least one user, which is why the search watcher
     * checks it before filtering.
     */
    public static GetAllUserAdapter getAllUserAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_shopping_home, container, false);
        // Each of these fragments writes its own value into the shared POSITION when its view is
        // built: 1 here, 8 for the profile, 14 for notifications.
        Constants.POSITION = 1;
        // Must be assigned before UserList runs below, because UserList and the task read this
        // static field.
        activity = getActivity();
        mPrefs = activity.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);

        // The search icon only reveals the search box; the filtering itself happens in the text
        // watcher that initComponent attaches.
        HomeActivity.img_search.setVisibility(View.VISIBLE);
        HomeActivity.img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setVisibility(View.VISIBLE);
            }
        });

        if (Utils.getPrefChildUserType(getActivity()).equalsIgnoreCase("BOTH"))
            HomeActivity.img_menu.setVisibility(View.VISIBLE);

        initComponent(mView);

        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.app_name);

        // The stored child type is checked first, without regard to case, so a saved "USER" still
        // matches here and loads the "User" list. Only when it is neither User nor Provider does
        // the account type decide: BOTH opens the choice dialog, and any other value is sent
        // unchanged as the user type.
        if (Utils.getPrefChildUserType(getActivity()).equalsIgnoreCase("User")) { // for child user type
            UserList("User");
        } else if (Utils.getPrefChildUserType(getActivity()).equalsIgnoreCase("Provider")) {
            UserList("Provider");
        } else {
            if (Utils.getPrefUserType(getActivity()).equalsIgnoreCase("BOTH")) {
                // The dialog saves a child type and restarts HomeActivity, so the list is then
                // loaded by the next onCreateView through one of the first two branches.
                openDialog();
            } else {
                UserList(Utils.getPrefUserType(getActivity()));
            }
        }

        // onCreateView already runs on the main thread, so this Runnable runs at once;
        // AsyncTask.execute has to be called from that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // AsyncTask.execute uses a serial executor on current platforms, so this check
                    // waits until a user list request started above has finished.
                    new VersionChecker().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Ex...." + e);
                }

            }
        });

        return mView;
    }

    /**
     * Shown by VersionChecker when the online and installed versions differ. OK opens the app's
     * store listing, and Cancel or the back key dismisses the dialog.
     */
    private void openUpdateDialog() {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        Window window1 = dialog.getWindow();
        window1.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.setCancelable(true);

        Button BTN_OK1 = dialog.findViewById(R.id.BTN_OK1);
        Button BTN_CANCEL1 = dialog.findViewById(R.id.BTN_CANCEL1);
        BTN_OK1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market: scheme is resolved by an installed store app, and the listing is
                // found through this app's own package name; OK leaves the dialog open because
                // only Cancel dismisses it.
                intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                startActivity(intent);
            }
        });
        BTN_CANCEL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opened only when the account type is BOTH and no child type is stored. Because it cannot be
     * cancelled, the user has to pick one of the two buttons.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select);
        Window window1 = dialog.getWindow();
        window1.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btn_prodider = dialog.findViewById(R.id.btn_provider);
        Button btn_user = dialog.findViewById(R.id.btn_user);

        btn_prodider.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // commit writes synchronously, so the saved value is in place before the activity
                // is restarted below; the lowercase "provider" still matches the case-insensitive
                // check in onCreateView.
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString(Constants.CHILD_USER_TYPE, "provider");
                editor.commit();

                // Restarting HomeActivity builds this fragment again, and its onCreateView then
                // sees the saved child type and loads that list.
                Intent i = new Intent(getActivity(), HomeActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        btn_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString(Constants.CHILD_USER_TYPE, "user");
                editor.commit();

                Intent i = new Intent(getActivity(), HomeActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Fills the configured URL template from stored device and account values and the given type,
     * stores the result in userListURL, and starts AsyncGetAllUser only when a network is
     * available. When offline it shows a toast and leaves the current list as it is.
     */
    public static void UserList(String usertype) {
        String URL = Constants.BASE_URL + Constants.GetAllUserListURL;
        // String.replace substitutes every occurrence of each placeholder; a placeholder that is
        // absent from the template is just skipped.
        userListURL = URL.replace("<imei>", Utils.getIMEI(activity))
                .replace("<userid>", Utils.getUsertID(activity))
                .replace("<mobileno>", Utils.getPrefMobileNumber(activity))
                .replace("<usertype>", usertype);
        Log.e(TAG, "userListURL..." + userListURL);
        if (!Utils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncGetAllUser().execute();
        }
    }

    private void initComponent(View mView) {
        rv_userList = mView.findViewById(R.id.rv_category);
        et_search = mView.findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {

            // Each change passes the whole current text to the adapter's filter rather than only
            // the characters that changed.
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // the adapter exists only once the user list has been loaded
                if (getAllUserAdapter != null) {
                    getAllUserAdapter.getFilter().filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        swiperefresh(mView);
    }


    /**
     * A refresh reuses the URL built by the last UserList call and does not rebuild it, so the
     * user type sent stays the same.
     */
    private void swiperefresh(View mView) {
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After 100 ms the spinner is stopped before the request starts, and the
                        // loading dialog shown by the task takes over as the sign of progress.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    new AsyncGetAllUser().execute();
                                }
                            }
                        }, 100);
                    }
                });
        // The same colour is passed twice, so the spinner keeps a single colour while it animates.
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Static so it keeps no reference to a fragment; it reads userListURL and activity from the
     * static fields and writes the parsed list and adapter back to them. The loading dialog shown
     * in onPreExecute is hidden in onPostExecute whether or not the request succeeded.
     */
    public static class AsyncGetAllUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(activity);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Declared outside the try so the finally block can release the connection and reader
            // on every path, including early returns.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(userListURL);
                Log.e(TAG, "userListURL : " + userListURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // For an HTTP error status getInputStream throws an IOException, which reaches the
                // catch below and returns null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // A newline is appended after each line, so the buffer is empty only if the
                    // body had no lines at all; that case returns null like a failure.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "GetCategoryList :  " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // the response carries user passwords, so only its presence is logged
            Log.e(TAG, "AsyncCheckCode response : " + (s == null ? "null" : "received"));
            Utils.hideLoadingDialog();

            // A null result, from a network error or an empty body, shows the server error toast
            // and leaves any earlier list on screen.
            if (s == null) {
                Toast.makeText(activity, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // A new list object is used so the adapter from an earlier load keeps its own
                    // data until it is replaced below.
                    getAllUserModelArrayList = new ArrayList<>();
                    getAllUserModelArrayList.clear();
                    JSONObject jsonObjectMain = new JSONObject(s.trim());
                    Status = jsonObjectMain.getString("Status");
                    Message = jsonObjectMain.getString("Message");
                    // Status is read as text and compared without regard to case, so "TRUE" counts
                    // as success; any other value calls showInvalidImeiDialog. A reply without
                    // Status or Message throws before this point and ends in the catch.
                    if (Status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray1 = jsonObjectMain.getJSONArray("Data");
                        for (int n = 0; n < jsonArray1.length(); n++) {
                            // getString throws when a key is missing, so one incomplete record
                            // stops the whole parse and no list is shown; numeric or boolean
                            // values come back in their string form.
                            JSONObject object1 = jsonArray1.getJSONObject(n);
                            GetAllUserModel userModel = new GetAllUserModel();
                            userModel.setCountry(object1.getString("country"));
                            userModel.setMobilenumber(object1.getString("mobilenumber"));
                            userModel.setApifile(object1.getString("apifile"));
                            userModel.setCity(object1.getString("city"));
                            userModel.setIsactive(object1.getString("isactive"));
                            userModel.setRemark(object1.getString("remark"));
                            userModel.setExpiredate(object1.getString("expiredate"));
                            userModel.setSubscription(object1.getString("subscription"));
                            userModel.setApitype(object1.getString("apitype"));
                            userModel.setEnabled(object1.getString("enabled"));
                            userModel.setParentid(object1.getString("parentid"));
                            userModel.setUid(object1.getString("uid"));
                            userModel.setPassword(object1.getString("password"));
                            userModel.setIspublished(object1.getString("ispublished"));
                            userModel.setState(object1.getString("state"));
                            userModel.setEmail(object1.getString("email"));
                            userModel.setWebsite(object1.getString("website"));
                            userModel.setAddress(object1.getString("address"));
                            userModel.setUsertype(object1.getString("usertype"));
                            userModel.setClogo(object1.getString("clogo"));
                            userModel.setPriority(object1.getString("priority"));
                            userModel.setMaxuser(object1.getString("maxuser"));
                            userModel.setMin_number(object1.getString("min_number"));
                            userModel.setMaxdevice(object1.getString("maxdevice"));
                            userModel.setCmpname(object1.getString("cmpname"));
                            userModel.setName(object1.getString("name"));
                            userModel.setRegdate(object1.getString("regdate"));
                            userModel.setCutting(object1.getString("cutting"));
                            userModel.setAddby(object1.getString("addby"));
                            userModel.setUsername(object1.getString("username"));
                            userModel.setLastlogin(object1.getString("lastlogin"));
                            getAllUserModelArrayList.add(userModel);
                        }

                        // An empty Data array keeps the previous adapter and only shows the
                        // not-found toast.
                        if (getAllUserModelArrayList.size() <= 0) {
                            Toast.makeText(activity, Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                        } else {
                            // The new adapter replaces any earlier one, and the search watcher
                            // filters through this field from now on.
                            getAllUserAdapter = new GetAllUserAdapter(((FragmentActivity) activity), getAllUserModelArrayList);
                            rv_userList.setLayoutManager(new LinearLayoutManager(rv_userList.getContext()));
                            rv_userList.setAdapter(getAllUserAdapter);
                            rv_userList.scrollToPosition(getAllUserModelArrayList.size());
                        }
                    } else {
                        Utils.showInvalidImeiDialog(activity);
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * An inner class rather than a static one, because onPostExecute calls openUpdateDialog on
     * this fragment.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {
        private String newVersion;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Reads the version from the store page's HTML: the last div whose text contains
                // "Current Version", then the last span under that div's parent, then that span's
                // own text. The timeout is given in milliseconds.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=com.mellatix.mobileapp.bonrixrechargegrid" + "&hl=en")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div:contains(Current Version)")
                        .last()
                        .parent()
                        .select("span")
                        .last()
                        .ownText();
            } catch (IOException e) {
                // On a network failure newVersion stays null, and onPostExecute then does nothing.
                e.printStackTrace();
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(final String onlineVersion) {
            super.onPostExecute(onlineVersion);
            Log.e(TAG, "newVersion... " + onlineVersion);
            Log.e(TAG, "newVersion.123.. " + "30");
            if (onlineVersion != null) {
                try {
                    // Any difference opens the dialog, not only a newer online version. The
                    // comparison trims both strings and ignores case, so "1.2 " and "1.2" match,
                    // while "1.10" and "1.9" only count as different.
                    if (!onlineVersion.trim().equalsIgnoreCase(Utils.getAppVersion1().trim())) {
                        openUpdateDialog();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
