/*
 * Shows a searchable list of users of type PROVIDER fetched from a server, with a details dialog
 * and commission dialogs for each row. onCreateView builds the list URL and starts
 * AsyncGetAllUser, whose result becomes a RechargeGridUSerAdapter; typing in the search box
 * filters that adapter by state, user or city. Each network step is an AsyncTask that reads its
 * URL from a fragment field assigned just before execute, so that field must be set before its
 * task starts. Row actions start GetDetailsForSingleUser, which fills the detail fields and opens
 * a dialog with contact, share and commission actions, or they open a commission dialog whose list
 * GetCommisionList fills through the shared mRecyclerView field. Status and Message are
 * overwritten by whichever task finishes last.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.MyCommisionAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommissionModel;
import com.mellatix.mobileapp.bonrixrechargegrid.model.RechargeGridUserModel;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Assumes its host activity is a HomeActivity, whose static img_search and toolbar title it
 * changes each time the view is created.
 */
public class RechargeGridProviderFragment extends BaseFragment {
    /**
     * URL read by GetCommisionList; the row share dialog or openCommisionDialog sets it right
     * before each run.
     */
    public String commission_url;
    /**
     * URL read by AsyncGetAllUser; UserList sets it, and swipe refresh reuses it as it stands.
     */
    public String userListURL;
    public String apitype;
    public PopupMenu popup;
    /**
     * Status and Message are written by all three tasks; each onPostExecute sets Status from its
     * own response (or resets it on failure) before reading it.
     */
    public String Status;
    public String Message;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * URL read by GetDetailsForSingleUser, set by a row's view-more click.
     */
    public String ViewDeatisForSingleUser;
    /**
     * List inside the most recently opened commission dialog; GetCommisionList attaches its
     * adapter to whatever this holds when the task finishes.
     */
    ListView mRecyclerView;
    /**
     * uid through address hold the values of the last successful detail response; the details
     * dialog's listeners read them at click time, not when the dialog was built.
     */
    public String uid;
    public String username;
    public String website;
    public String mobilenumber;
    public String email;
    public String city;
    public String remark;
    public String clogo;
    public String address;
    public String usertype;
    /**
     * Current details dialog; takeScreenshot captures its window, so it must exist before an image
     * share.
     */
    Dialog dialogViewMore;
    public String TAG = "RechargeGridUserFragment";
    private SharedPreferences mPrefs;

    MyCommisionAdapter myCommisionAdapter;
    /**
     * Rebuilt on each commission response and handed to MyCommisionAdapter.
     */
    List<CommissionModel> commissionArrayList;

    public ListView rv_userList;
    /**
     * Rebuilt on each user-list response; the adapter wraps this list object directly.
     */
    public ArrayList<RechargeGridUserModel> getviewSellRequestList;
    /**
     * Null until the first response with at least one user, which is why the search watcher checks
     * it before filtering.
     */
    RechargeGridUSerAdapter commissionSearchAdapter;
    private EditText et_search;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rechargegriduser, container, false);
        // Writes 7 to the static Constants.POSITION every time this view is created.
        Constants.POSITION = 7;
        mPrefs = getActivity().getSharedPreferences(Constants.PREF_NAME, getActivity().MODE_PRIVATE);
        // Hides the activity's search icon, since this screen has its own et_search box.
        HomeActivity.img_search.setVisibility(View.GONE);
        initComponent(view);
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.rechargegridprovider);
        // Loads the PROVIDER list at once; onPreExecute shows the loading dialog right away, while
        // the list view is only used later in onPostExecute, after initComponent has bound it.
        UserList("PROVIDER");
        return view;
    }

    /**
     * Fills the user-type, IMEI and user-id placeholders of the list path and stores the full URL
     * in userListURL before starting the task; with no network only a toast is shown and the
     * current list stays.
     */
    public void UserList(String userType) {
        userListURL = Constants.BASE_URL + Constants.rechargeGridUser.replace("<usertype>", userType).replace("<imei>", Utils.getIMEI(getActivity())).replace("<userid>", Utils.getUsertID(getActivity()));
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncGetAllUser().execute();
        }
    }

    /**
     * Binds the list and search box and wires swipe refresh; it must run before any fetch
     * completes, because onPostExecute sets the adapter on rv_userList.
     */
    private void initComponent(View view) {
        rv_userList = view.findViewById(R.id.rv_category);
        et_search = view.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the list may not be loaded yet
                if (commissionSearchAdapter != null) {
                    // Each text change re-runs the filter over the full loaded list; Filter runs
                    // performFiltering off the UI thread and publishResults back on it.
                    commissionSearchAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        swiperefresh(view);
    }

    /**
     * Pull-to-refresh repeats the last user-list request rather than building a new URL.
     */
    private void swiperefresh(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped after 100 ms, and the loading dialog from
                        // onPreExecute then serves as the progress indicator.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    // A successful non-empty result replaces the adapter, so text
                                    // left in et_search stays visible but is not applied to the
                                    // new list until it changes again.
                                    new AsyncGetAllUser().execute();
                                }
                            }
                        }, 100);
                    }
                });


        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);

    }

    /**
     * Fetches the user list from userListURL and turns it into the list adapter on the UI thread.
     */
    public class AsyncGetAllUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden again at the start of onPostExecute, so it closes whether the request fails,
            // parsing fails or everything succeeds.
            Utils.showLoadingDialog(getActivity());
        }
        @Override
        protected String doInBackground(Void... voids) {
            // Reads the whole body line by line with a newline after each line, and returns null
            // for an empty body or any IOException, which includes an HTTP error status thrown by
            // getInputStream.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;
            try {
                URL url = new URL(userListURL);
                Log.e(TAG, "userListURL : " + userListURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "GetCategoryList :  " + e);

                return null;
            } finally {
                // Disconnects and closes the reader on every exit, including the early null
                // returns.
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
            return resultJson;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "AsyncCheckCode response : " + result);
            Utils.hideLoadingDialog();
            if (result == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // A new list each time, so an adapter built from an earlier response keeps its
                    // own list.
                    getviewSellRequestList = new ArrayList<>();
                    getviewSellRequestList.clear();
                    // Trimming drops the newline appended after the last line while reading.
                    JSONObject mainJson = new JSONObject(result.trim());
                    Status = mainJson.getString("Status");
                    Message = mainJson.getString("Message");
                    // Compared case-insensitively, so "true" or "TRUE" both pass; any other value
                    // shows Utils.showInvalidImeiDialog and builds no list.
                    if (Status.equalsIgnoreCase("true")) {
                        JSONArray dataArray = mainJson.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            RechargeGridUserModel userModel = new RechargeGridUserModel();
                            // Each row needs all eight keys: getString throws on a missing key,
                            // which ends handling of the whole response with no adapter set; a
                            // JSON null arrives as the text "null".
                            userModel.setUid(jsonObject.getString("uid"));
                            userModel.setCity(jsonObject.getString("city"));
                            userModel.setMobile(jsonObject.getString("mobile"));
                            userModel.setState(jsonObject.getString("state"));
                            userModel.setUser(jsonObject.getString("user"));
                            userModel.setEmail(jsonObject.getString("email"));
                            userModel.setUsername(jsonObject.getString("username"));
                            userModel.setUsertype(jsonObject.getString("usertype"));
                            getviewSellRequestList.add(userModel);
                        }

                        // An empty Data array keeps the previous adapter and only shows the
                        // not-found toast.
                        if (getviewSellRequestList.size() <= 0) {
                            Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                        } else {
                            // A new adapter replaces any earlier one, so any earlier filtering is
                            // dropped and the full new list shows.
                            commissionSearchAdapter = new RechargeGridUSerAdapter(getActivity(), getviewSellRequestList);
                            rv_userList.setAdapter(commissionSearchAdapter);
                            commissionSearchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.showInvalidImeiDialog(getActivity());
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * List adapter for the user rows. items holds what is shown and allItems keeps the full list for
     * filtering.
     */
    public class RechargeGridUSerAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<RechargeGridUserModel> items, allItems;
        Filter fRecords;

        /**
         * items and allItems start as the same list object; filtering only repoints items and
         * never modifies allItems.
         */
        public RechargeGridUSerAdapter(Activity activity, List<RechargeGridUserModel> items) {
            this.activity = activity;
            this.items = items;
            allItems = items;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts items, the currently filtered list, not allItems.
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; the views are looked up again on every call
            // and the click listeners are rebound, so they capture this position's model.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.rechargegriduser_row, null);

            TextView tv_userName = convertView.findViewById(R.id.tv_name);
            TextView tv_username = convertView.findViewById(R.id.tv_username);
            TextView tv_mobile = convertView.findViewById(R.id.tv_mobile);
            TextView tv_email = convertView.findViewById(R.id.tv_email);
            TextView tv_city = convertView.findViewById(R.id.tv_city);
            TextView tv_circle = convertView.findViewById(R.id.tv_circle);
            TextView tv_viewmore = convertView.findViewById(R.id.tv_viewmore);
            TextView tv_share = convertView.findViewById(R.id.tv_share);
            // position indexes items, so after filtering it refers to the filtered list, not the
            // full one.
            final RechargeGridUserModel model = items.get(position);
            Log.e(TAG,"getUsername...."+ model.getUsername());
            tv_userName.setText(model.getUser());
            tv_username.setText(model.getUsername());
            tv_mobile.setText(model.getMobile());
            tv_email.setText(model.getEmail());
            tv_city.setText(model.getCity());
            tv_circle.setText(model.getState());
            tv_viewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the detail URL in the shared field that GetDetailsForSingleUser
                    // reads; only the row's uid is substituted.
                    ViewDeatisForSingleUser = Constants.BASE_URL + Constants.viewDeatilsForSingleURL1.replace("<userid>", model.getUid());
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                    } else {
                        new GetDetailsForSingleUser().execute();
                    }
                }
            });
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a full-screen commission dialog for this row; it is not cancelable, so
                    // the close icon is the only way to dismiss it.
                    Dialog dialog = new Dialog(getActivity());
                    dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_cmssion);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setCancelable(false);

                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    ImageView iv_close = dialog.findViewById(R.id.iv_close);
                    // mRecyclerView and commission_url must both be set before the task starts,
                    // because GetCommisionList reads these fields when it runs and when it
                    // finishes.
                    mRecyclerView = dialog.findViewById(R.id.rv_Debit);
                    // The Utils.getIMEI value and the row's usertype are trimmed, and the row's
                    // uid fills the pid placeholder; openCommisionDialog fills the same path
                    // placeholders differently.
                    commission_url = Constants.BASE_URL + Constants.getCommisionURL.replace("<imei>", Utils.getIMEI(getActivity()).trim()).replace("<usertype>", model.getUsertype().trim()).replace("<pid>", model.getUid());
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                    } else {
                        // The task starts before dialog.show(); its loading dialog opens at once
                        // and the commission rows appear when the response arrives.
                        new GetCommisionList().execute();
                    }
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }

        /**
         * Created once per adapter and reused for every later query.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        /**
         * Filtering always starts from allItems, the full list given to the constructor, and only
         * replaces items, so a shorter query widens the results again instead of narrowing an
         * already filtered list.
         */
        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);

                // A row matches when its state, user or city contains the query, ignoring case:
                // the query "guj" becomes "GUJ" and matches the state "Gujarat", compared as
                // "GUJARAT".
                if (constraint != null && constraint.length() != 0) {

                    List<RechargeGridUserModel> filterList = new ArrayList<RechargeGridUserModel>();
                    for (int i = 0; i < allItems.size(); i++) {
                        if ((allItems.get(i).getState().toUpperCase())
                                .contains(constraint.toString().toUpperCase())
                                || (allItems.get(i).getUser().toUpperCase())
                                .contains(constraint.toString().toUpperCase())
                                ||(allItems.get(i).getCity().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            RechargeGridUserModel userModel = allItems.get(i);
                            filterList.add(userModel);

                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                } else {
                    System.out.println("---------No need for filter--------");
                    results.values = allItems;
                    results.count = allItems.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Both branches do the same thing: point items at the result list, which may be
                // empty, and redraw.
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    items = (List<RechargeGridUserModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    items = (List<RechargeGridUserModel>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches one user's details from ViewDeatisForSingleUser, copies them into the fragment's
     * detail fields and opens the details dialog.
     */
    public class GetDetailsForSingleUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;
            try {
                URL url = new URL(ViewDeatisForSingleUser);
                Log.e(TAG, "ViewDeatisForSingleUser : " + ViewDeatisForSingleUser);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);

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
            return resultJson;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "CheckLoginStatus response : " + result);
            Utils.hideLoadingDialog();
            if (result == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Parsed without trimming; org.json accepts the trailing newline.
                    JSONObject mainJSon = new JSONObject(result);
                    Status = mainJSon.getString("Status");
                    Message = mainJSon.getString("Message").trim();
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = mainJSon.getJSONArray("Data");
                        // Each element overwrites the same fields, so with several entries the
                        // last one wins; with none, the fields keep the values from the previous
                        // detail fetch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            username = jsonObject.getString("username");
                            website = jsonObject.getString("website");
                            mobilenumber = jsonObject.getString("mobilenumber");
                            email = jsonObject.getString("email");
                            city = jsonObject.getString("city");
                            apitype = jsonObject.getString("apitype");
                            remark = jsonObject.getString("remark");
                            clogo = jsonObject.getString("clogo");
                            address = jsonObject.getString("address");
                            uid = jsonObject.getString("uid");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Exception :" + ex);
                    // The reset also keeps a Status value left by another task from opening the
                    // dialog.
                    Status = ""; // an unreadable answer opens no dialog
                }

                // The dialog opens only for Status "True" in any case; "false" shows
                // Utils.showInvalidImeiDialog, and any other value shows nothing.
                if (Status.equalsIgnoreCase("True")) {
                    dialogViewMore = new Dialog(getActivity());
                    dialogViewMore.getWindow();
                    dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogViewMore.setContentView(R.layout.dialog_viewmore);

                    dialogViewMore.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialogViewMore.setCancelable(true);
                    dialogViewMore.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    ImageView iv_close = dialogViewMore.findViewById(R.id.btn_close);
                    ImageView iv_logo = dialogViewMore.findViewById(R.id.iv_logo);
                    ImageView imgWhtasandroidAction = dialogViewMore.findViewById(R.id.imgWhtasandroidAction);
                    ImageView imgPhonebookAction = dialogViewMore.findViewById(R.id.imgPhonebookAction);
                    ImageView imgCallAction = dialogViewMore.findViewById(R.id.imgCallAction);
                    ImageView imgEmailAction = dialogViewMore.findViewById(R.id.imgEmailAction);
                    ImageView imgShareAction = dialogViewMore.findViewById(R.id.imgShareAction);
                    TextView tv_name = dialogViewMore.findViewById(R.id.tv_name1);
                    TextView tv_website = dialogViewMore.findViewById(R.id.tv_website1);
                    TextView tv_contact = dialogViewMore.findViewById(R.id.tv_contact1);
                    TextView tv_email = dialogViewMore.findViewById(R.id.tv_email1);
                    TextView tv_city = dialogViewMore.findViewById(R.id.tv_city1);
                    TextView tv_apitype = dialogViewMore.findViewById(R.id.tv_APIType1);
                    TextView tv_address = dialogViewMore.findViewById(R.id.tv_address1);
                    TextView tv_about = dialogViewMore.findViewById(R.id.tv_about1);

                    TextView tv_viewcommissionSearch = dialogViewMore.findViewById(R.id.tv_viewcommissionsearch);
                    TextView tv_viewcommissionExpect = dialogViewMore.findViewById(R.id.tv_viewcommissionexpect);

                    // The stored user type decides which commission links show: Both shows both,
                    // User only the search link, Provider only the expect link, and any other
                    // value leaves the layout's default visibility.
                    if (Utils.getPrefUserType(getActivity()).equalsIgnoreCase("Both")) {
                        tv_viewcommissionSearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionExpect.setVisibility(View.VISIBLE);
                    } else if (Utils.getPrefUserType(getActivity()).equalsIgnoreCase("User")) {
                        tv_viewcommissionSearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionExpect.setVisibility(View.GONE);
                    } else if (Utils.getPrefUserType(getActivity()).equalsIgnoreCase("Provider")) {
                        tv_viewcommissionSearch.setVisibility(View.GONE);
                        tv_viewcommissionExpect.setVisibility(View.VISIBLE);
                    }

                    tv_viewcommissionSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both links pass the uid field as it is when clicked, so they follow
                            // the most recent successful detail response.
                            openCommisionDialog(uid, "User");
                        }
                    });

                    tv_viewcommissionExpect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openCommisionDialog(uid,"Provider");
                        }
                    });

                    // The logo path is appended to BASE_URL after a slash; DiskCacheStrategy.NONE
                    // skips Glide's disk cache, so the image is fetched again for each dialog.
                    Glide.with(getActivity()).load(Constants.BASE_URL + "/" + clogo).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_logo);
                    tv_name.setText(username);
                    tv_website.setText(website);
                    tv_contact.setText(mobilenumber);
                    tv_email.setText(email);
                    tv_city.setText(city);
                    tv_apitype.setText(apitype);
                    tv_address.setText(address);
                    tv_about.setText(remark);
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            dialogViewMore.dismiss();
                        }
                    });
                    // The action listeners below are attached after show(), which still happens
                    // before any click can reach them, since both run on the UI thread.
                    dialogViewMore.show();

                    imgWhtasandroidAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The intent is restricted to one package and starts only when
                            // resolveActivity finds a matching app; otherwise the click does
                            // nothing.
                            final PackageManager packageManager = getActivity().getPackageManager();
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            try {
                                // The phone number is placed in the link's phone query parameter
                                // unchanged.
                                String url = "https://api.whatsapp.com/send?phone="+mobilenumber;
                                sendIntent.setPackage("com.whatsapp");
                                sendIntent.setData(Uri.parse(url));
                                if (sendIntent.resolveActivity(packageManager) != null) {
                                    getActivity().startActivity(sendIntent);
                                }
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });

                    imgPhonebookAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the contacts insert screen with mobilenumber already filled in
                            // as the phone.
                            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobilenumber);
                            startActivity(intent);
                        }
                    });

                    imgCallAction.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only puts the number in the dialer; the user still
                            // places the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + mobilenumber));
                            startActivity(callIntent);
                        }
                    });

                    imgEmailAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the shown email text, which was set from email, so an empty
                            // address gives a toast instead of an intent.
                            if (tv_email.getText().length() <= 0) {
                                Toast.makeText(getActivity(), "Email not available", Toast.LENGTH_SHORT).show();
                            } else {
                                // Uri.fromParts builds a mailto URI from the address; the subject
                                // is the app name string.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", email, null));
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                startActivity(emailIntent);
                            }
                        }
                    });

                    imgShareAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //Creating the instance of PopupMenu
                            popup = new PopupMenu(getActivity(), v);
                            //Inflating the Popup using xml file
                            popup.getMenuInflater()
                                    .inflate(R.menu.share_menu, popup.getMenu());

                            //registering popup with OnMenuItemClickListener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    // Returning true marks the item as handled; any other item
                                    // falls through to false.
                                    switch (item.getItemId()) {
                                        case R.id.action_text:
                                            // The text share includes name, website, contact,
                                            // email and city, with city labelled Circle; address,
                                            // API type and remark are left out.
                                            String details = "'Acme RechargeGrid Information'" + "\n"
                                                    + "Name: " + username + "\n"
                                                    + "Website: " + website + "\n"
                                                    + "Contact: " + mobilenumber + "\n"
                                                    + "Email: " + email + "\n"
                                                    + "Circle: " + city;

                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("text/plain");
                                            intent.putExtra(Intent.EXTRA_TEXT, details);
                                            startActivity(Intent.createChooser(intent, "Share via"));

                                            return true;

                                        case R.id.action_image:
                                            try {
                                                // create bitmap screen capture
                                                Bitmap bitmap = takeScreenshot();
                                                saveBitmap(bitmap);
                                            } catch (Exception ex) {
                                                Log.e(TAG, "Exception..... " + ex);
                                            }

                                            return true;

                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });

                            popup.show();

                        }
                    });
                } else if (Status.equalsIgnoreCase("false")) {
                    Utils.showInvalidImeiDialog(getActivity());
                }
            }
        }
    }

    /**
     * Fetches commission rows from commission_url and shows them in the list that mRecyclerView
     * points to when the task finishes.
     */
    public class GetCommisionList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;
            try {
                URL url = new URL(commission_url);
                Log.e(TAG, "commission_url : " + commission_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);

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
            return resultJson;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "CheckLoginStatus response : " + result);
            Utils.hideLoadingDialog();
            if (result == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Built before parsing, so the size check below never sees a null list; rows
                    // parsed before an exception stay in it and are still shown.
                    commissionArrayList = new ArrayList<>();
                    commissionArrayList.clear();
                    JSONObject mainJSon = new JSONObject(result);
                    Status = mainJSon.getString("Status");
                    Message = mainJSon.getString("Message").trim();
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = mainJSon.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CommissionModel commisionModelBean = new CommissionModel();
                            // Each row needs commission, minrecharge, servicename and servicetype;
                            // a missing key stops the loop at that row.
                            commisionModelBean.setCommission(jsonObject.getString("commission"));
                            commisionModelBean.setMinrecharge(jsonObject.getString("minrecharge"));
                            commisionModelBean.setServicename(jsonObject.getString("servicename"));
                            commisionModelBean.setServicetype(jsonObject.getString("servicetype"));
                            commissionArrayList.add(commisionModelBean);
                        }
                    } else {
                        // The list stays empty here, so the not-found toast follows this dialog.
                        Utils.showInvalidImeiDialog(getActivity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Exception :" + ex);
                }
                if (commissionArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_LONG).show();
                } else {
                    // Attaches to mRecyclerView as it is now, the list of the latest commission
                    // dialog opened.
                    myCommisionAdapter = new MyCommisionAdapter(getActivity(), commissionArrayList);
                    mRecyclerView.setAdapter(myCommisionAdapter);
                    myCommisionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens a cancelable full-screen commission dialog from the details dialog: userType is "User"
     * or "Provider" from the clicked link, userUID fills the comuid placeholder, and the signed-in
     * user's id from Utils.getUsertID fills pid, whereas the row share path puts the row's uid in
     * pid.
     */
    private void openCommisionDialog(String userUID, String userType) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cmssion);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        // Points the shared mRecyclerView at this dialog's list before the task starts.
        mRecyclerView = dialog.findViewById(R.id.rv_Debit);
        commission_url = Constants.BASE_URL + Constants.getCommisionURLOne.replace("<imei>", Utils.getIMEI(getActivity())).replace("<usertype>", userType).replace("<comuid>", userUID).replace("<pid>", Utils.getUsertID(getActivity()));
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCommisionList().execute();
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Returns a bitmap of the details dialog
    public Bitmap takeScreenshot() {
        // Uses the root view of the details dialog's window so the whole dialog is captured;
        // dialogViewMore must already exist, which holds when this is called from its share menu.
        View rootView = dialogViewMore.findViewById(android.R.id.content).getRootView();
        // Enabling the drawing cache lets getDrawingCache return a bitmap of the current
        // rendering; the cache stays enabled after this call.
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    // Save the bitmap as a JPEG and share it
    public void saveBitmap(Bitmap bitmap) {
        Date now = new Date();
        // The folder sits at the root of external storage and is created, with any missing parent
        // folders, on first use.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rechargeGrid";
        File imageDirectory = new File(mPath);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        // The name is the current time to the second, for example ending in "_14_05_09.jpg" at
        // 14:05:09. HH is the 24-hour field.
        String mypath = mPath + "/" + DateFormat.format("yyyy_MM_dd_HH_mm_ss", now) + ".jpg";
        File imageFile = new File(mypath);
        // try-with-resources closes the stream even if compressing or the share step throws.
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            int quality = 100;
            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(getActivity(), "Screenshot saved...", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "path... " + mypath);
            // FileProvider turns the file into a content URI under the Constants.FILE_PROVIDER
            // authority, and the read-grant flag lets the chosen app open it.
            Uri uri = FileProvider.getUriForFile(getActivity(), Constants.FILE_PROVIDER, imageFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If no app can receive the share, a toast is shown and the saved file stays on
                // disk.
                startActivity(Intent.createChooser(intent, "Share Screenshot"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "No App Available", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException io) {
            // A file that cannot be created or written is only logged.
            Log.e("GREC", io.getMessage(), io);
        } catch (IOException ioe) {
            Log.e("GREC", ioe.getMessage(), ioe);
        }
    }
}
