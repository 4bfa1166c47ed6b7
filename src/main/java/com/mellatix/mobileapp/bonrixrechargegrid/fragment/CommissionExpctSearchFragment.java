/*
 * Loads a list of commission rates from the server, lets the user search it, and opens detail and
 * commission dialogs for a chosen user. onCreateView builds the screen and starts AsyncGetAllUser,
 * which fills the ListView through CommissionSearchAdapter, whose RecordFilter narrows rows as the
 * search box changes. Tapping a row's "view more" runs GetDetailsForSingleUser, which stores the
 * user's details in fields and builds a dialog; from there openCommisionDialog runs
 * GetCommisionList into a second dialog. The three tasks hand data through shared fields (URLs,
 * Status, Message, detail strings), so each URL field must be set before its task is executed.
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
import android.view.MenuInflater;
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
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.MyCommisionAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommisionSearchModel;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommissionModel;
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

public class CommissionExpctSearchFragment extends BaseFragment {
    /**
     * Log tag used by every Log call in this fragment except the two in saveBitmap's catch blocks.
     */
    public String TAG = "CommissionExpctSearchFragment";
    private SharedPreferences mPrefs;

    public ListView rv_userList;
    private EditText et_search;

    /**
     * Top-level "Status" and "Message" keys of whichever server reply was parsed last; all three
     * tasks write them.
     */
    public String Status, Message;
    /**
     * Built by CommisionList and read by AsyncGetAllUser; the swipe refresh reuses it, so a
     * refresh repeats the last requested user type.
     */
    public String userListURL;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Replaced with a fresh list on every successful reply; the adapter built from it keeps this
     * same list as its allItems.
     */
    public ArrayList<CommisionSearchModel> getviewSellRequestList;
    CommissionSearchAdapter commissionSearchAdapter;
    /**
     * Overwritten with the uid of each row as it is bound in getView and again when a row's "view
     * more" is tapped.
     */
    public String UID;

    /**
     * Filled from the "Data" array by GetDetailsForSingleUser; the detail dialog's click handlers
     * read them when clicked, not when the dialog was built.
     */
    public String username, website, mobilenumber, email, city, apitype, remark, clogo, address, uid;
    public String usertype;
    /**
     * The detail dialog last built by GetDetailsForSingleUser; takeScreenshot captures this one.
     */
    Dialog dialogViewMore;
    public PopupMenu popup;

    /**
     * Set by a row's "view more" click just before GetDetailsForSingleUser runs, because that task
     * takes its URL from this field.
     */
    public String ViewDeatisForSingleUser;
    /**
     * Set by openCommisionDialog just before GetCommisionList runs, which reads it on its worker
     * thread.
     */
    public String commission_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commisionexpctsearch, container, false);

        // Constants.POSITION is a shared static that this screen overwrites each time its view is
        // created.
        Constants.POSITION = 5;

        mPrefs = getActivity().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        // img_search is a static view on HomeActivity, so this hides the host's search icon for as
        // long as this screen is shown.
        HomeActivity.img_search.setVisibility(View.GONE);


        // Must run before CommisionList, because the task's onPostExecute sets the adapter on
        // rv_userList, which initComponent assigns.
        initComponent(view);


        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.commisionexpctsearch);

        // The first load always asks for the "PROVIDER" user type; later refreshes reuse the URL
        // built here.
        CommisionList("PROVIDER");


        return view;
    }
    List<CommissionModel> commissionArrayList;

    MyCommisionAdapter myCommisionAdapter;

    /**
     * Builds userListURL from the template and starts AsyncGetAllUser, or shows a toast and does
     * nothing else when there is no network.
     */
    public void CommisionList(String usertype) {
        // String.replace swaps every occurrence, so each of the <usertype>, <imei> and <userid>
        // placeholders in the template becomes the given type, the device id and the logged-in
        // user id.
        userListURL = Constants.BASE_URL + Constants.commissionExpctSearch.replace("<usertype>", usertype).replace("<imei>", Utils.getIMEI(getActivity())).replace("<userid>", Utils.getUsertID(getActivity()));
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncGetAllUser asyncGetAllUser = new AsyncGetAllUser();
            asyncGetAllUser.execute();
        }
    }

    /**
     * Binds the list and search box and wires pull-to-refresh; it does not load data itself.
     */
    private void initComponent(View view) {
        rv_userList = (ListView) view.findViewById(R.id.rv_category);


        et_search = view.findViewById(R.id.et_search);
        // Each edit re-runs the adapter's filter with the full current text, so deleting
        // characters widens the results again.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter only exists once the list has been loaded
                if (commissionSearchAdapter != null) {
                    commissionSearchAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Attaches the refresh listener to the layout inside the same inflated view.
        swiperefresh(view);
    }

    /**
     * Pull-to-refresh reloads the list through the same task as the first load.
     */
    private void swiperefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After 100 ms the spinner is stopped and the request starts; from then on
                        // the loading dialog shown by onPreExecute marks progress instead.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    // A new task object is needed for each load because an
                                    // AsyncTask instance can be executed only once.
                                    AsyncGetAllUser asyncGetAllUser = new AsyncGetAllUser();
                                    asyncGetAllUser.execute();
                                }
                            }
                        }, 100);
                    }
                }
        );
        // Both spinner colours are the same resource, so the spinner shows a single colour.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Downloads the commission list with a GET on a worker thread and, back on the main thread,
     * turns the JSON reply into rows for the adapter.
     */
    public class AsyncGetAllUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with hideLoadingDialog at the start of onPostExecute, which runs on every
            // completion path, including a null result.
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            String resultJson = null;
            try {
                URL url = new URL(userListURL);
                Log.e(TAG, "userListURL : " + userListURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                // HttpURLConnection throws an IOException here for error statuses of 400 and
                // above, so those replies end in the catch and return null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine strips line breaks, so each line gets one "\n" back; a two-line body
                // "a" and "b" becomes "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();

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
            return resultJson;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "AsyncCheckCode response : " + s);
            // Hidden before the isAdded check so the loading dialog does not stay up when the
            // screen was left mid-request.
            Utils.hideLoadingDialog();
            if (!isAdded()) { // the user left the screen while the list loaded
                return;
            }

            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The field now holds a new list even if parsing fails below, but the adapter
                    // on screen keeps its earlier list in that case.
                    getviewSellRequestList = new ArrayList<CommisionSearchModel>();
                    getviewSellRequestList.clear();
                    // trim allows whitespace around the body, including the trailing "\n" added
                    // while reading.
                    JSONObject jsonObject = new JSONObject(s.trim());
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message");
                    // Matches "true" in any letter case; any other value, or any parse failure,
                    // leaves the displayed list unchanged.
                    if (Status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            CommisionSearchModel getviewSellRequestModel = new CommisionSearchModel();

                            // getString throws when a key is missing, which aborts the whole loop
                            // into the catch, so one bad row prevents every row from showing.
                            getviewSellRequestModel.setMinrecharge(jsonObject1.getString("minrecharge"));
                            getviewSellRequestModel.setServicetype(jsonObject1.getString("servicetype"));
                            getviewSellRequestModel.setCommission(jsonObject1.getString("commission"));
                            getviewSellRequestModel.setServicename(jsonObject1.getString("servicename"));
                            getviewSellRequestModel.setUsername(jsonObject1.getString("username"));
                            getviewSellRequestModel.setUid(jsonObject1.getString("userid"));


                            getviewSellRequestList.add(getviewSellRequestModel);
                        }

                        // An empty "Data" array shows a not-found toast and keeps whatever rows
                        // were on screen before.
                        if (getviewSellRequestList.size() <= 0) {
                            Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                        } else {
                            // A new adapter is built for each load so its allItems matches the new
                            // list; its filter starts empty.
                            commissionSearchAdapter = new CommissionSearchAdapter(getActivity(), getviewSellRequestList);
                            rv_userList.setAdapter(commissionSearchAdapter);
                            commissionSearchAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // Any Status other than "true" is shown as an invalid-device dialog,
                        // whatever the Message says.
                        Utils.showInvalidImeiDialog(getActivity());
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // captures the "view more" dialog as a bitmap
    public Bitmap takeScreenshot() {
        // The root of the content view is the dialog window's whole view tree, so the capture
        // includes everything drawn in the dialog window.
        View rootView = dialogViewMore.findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Opens a full-screen dialog and starts GetCommisionList to fill its list with the commissions
     * tied to comuid for the given user type ("User" or "Provider").
     */
    private void openCommisionDialog(String comuid,String usertype) {

        final Dialog dialog = new Dialog(getActivity());

        Window dialogWindow = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cmssion);
        // Set after setContentView so the window fills the screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        // Stored in a field so GetCommisionList's onPostExecute can set the adapter on this
        // dialog's list; it must be assigned before the task starts.
        mRecyclerView = (ListView) dialog.findViewById(R.id.rv_Debit);





        // Fills the <imei>, <usertype>, <comuid> and <pid> placeholders; <pid> gets the logged-in
        // user's id and <comuid> the id of the user whose details are open.
        commission_url = Constants.BASE_URL + Constants.getCommisionURLOne.replace("<imei>", Utils.getIMEI(getActivity())).replace("<usertype>", usertype).replace("<comuid>", comuid).replace("<pid>", Utils.getUsertID(getActivity()));
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetCommisionList getCommisionList = new GetCommisionList();
            getCommisionList.execute();
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog appears at once with an empty list; rows arrive when the task finishes.
        dialog.show();

    }
    ListView mRecyclerView;
    /**
     * Fetches commission rows for openCommisionDialog with a GET and fills mRecyclerView; its
     * download path matches AsyncGetAllUser's.
     */
    public class GetCommisionList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            String resultJson = null;
            try {
                // Reads the field on the worker thread, so it uses whatever openCommisionDialog
                // stored last.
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
                    buffer.append(line);
                    buffer.append("\n");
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "CheckLoginStatus response : " + s);
            Utils.hideLoadingDialog();

            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    commissionArrayList = new ArrayList<CommissionModel>();
                    commissionArrayList.clear();
                    JSONObject jsonObject = new JSONObject(s);
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message").trim();
                    // "True" fills the list and "False" shows the invalid-device dialog, both in
                    // any letter case; any other Status changes nothing on screen.
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject arrayJSONObject = jsonArray.getJSONObject(i);
                            CommissionModel commissionModel = new CommissionModel();
                            commissionModel.setCommission(arrayJSONObject.getString("commission"));
                            commissionModel.setMinrecharge(arrayJSONObject.getString("minrecharge"));
                            commissionModel.setServicename(arrayJSONObject.getString("servicename"));
                            commissionModel.setServicetype(arrayJSONObject.getString("servicetype"));

                            commissionArrayList.add(commissionModel);
                        }

                        // An empty "Data" array leaves the dialog's list blank and shows a long
                        // not-found toast.
                        if (commissionArrayList.size() <= 0) {
                            Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_LONG).show();

                        } else {
                            // Built on the fresh list each time, so reopening the dialog never
                            // shows rows from an earlier request.
                            myCommisionAdapter = new MyCommisionAdapter(getActivity(), commissionArrayList);
                            mRecyclerView.setAdapter(myCommisionAdapter);
                            myCommisionAdapter.notifyDataSetChanged();
                        }
                    } else if (Status.equalsIgnoreCase("False")) {
                        Utils.showInvalidImeiDialog(getActivity());
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG under a "rechargeGrid" folder on external storage, then opens a
     * share chooser for it.
     */
    public void saveBitmap(Bitmap bitmap) {
        Date now = new Date();
        // Resolves against the root of shared external storage, not an app-specific folder.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rechargeGrid";

        File imageFile = new File(mPath);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        // The name uses the 24-hour "HH". Saving twice within one second produces the same name,
        // which replaces the earlier file.
        mPath = mPath + "/" + android.text.format.DateFormat.format("yyyy_MM_dd_HH_mm_ss", now) + ".jpg";
        imageFile = new File(mPath);
        // The try-with-resources block closes the stream on every path, including when compress or
        // the share step throws.
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            // 100 is the highest JPEG quality, giving the largest file.
            int quality = 100;
            // A null bitmap throws a NullPointerException here, which is not caught in this method
            // and reaches the caller's catch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(getActivity(), "Screenshot saved...", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "path... " + imageFile);
            // The provider authority in Constants.FILE_PROVIDER has to match a FileProvider
            // declared for this app, or this call throws.
            Uri uri = FileProvider.getUriForFile(getActivity(), Constants.FILE_PROVIDER, imageFile);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the chosen app read the content URI for this share only.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // Without a matching app the chooser throws ActivityNotFoundException, which
                // becomes a toast instead of a crash.
                startActivity(Intent.createChooser(sendIntent, "Share Screenshot"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "No App Available", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            // Logged under a separate tag from the rest of the fragment, so these errors do not
            // appear under TAG.
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }



    /**
     * This adapter shows the filtered rows in items, while allItems keeps the full list for
     * searching.
     */
    public class CommissionSearchAdapter extends BaseAdapter {


        /**
         * Used to get the layout inflater service in the constructor.
         */
        private Activity activity;
        private LayoutInflater inflater;
        private List<CommisionSearchModel> items;
        private List<CommisionSearchModel> allItems;
        /**
         * Created on first getFilter call and reused for every later search.
         */
        Filter fRecords;

        /**
         * items and allItems start as the same list object; only publishResults later points items
         * somewhere else.
         */
        public CommissionSearchAdapter(Activity activity, List<CommisionSearchModel> items) {
            this.activity = activity;
            this.items = items;
            // this is the array that will be searched
            this.allItems = items;
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // Counts the filtered list, so the ListView shows only matching rows.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is; its text and click listener are always rebound
            // below, so no stale data from the earlier row remains.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.commision_expect_search_row, null);


            TextView tv_servicename = (TextView) convertView.findViewById(R.id.tv_servicename);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            TextView tv_servicetype = (TextView) convertView.findViewById(R.id.tv_servicetype);
            TextView tv_commision = (TextView) convertView.findViewById(R.id.tv_commision);
            TextView tv_minrechage = (TextView) convertView.findViewById(R.id.tv_minrechage);
            TextView tv_viewmore = (TextView) convertView.findViewById(R.id.tv_viewmore);


            // Captured as final so the click listener below refers to this row's model even after
            // the list is filtered again.
            final CommisionSearchModel m = items.get(position);
            UID = m.getUid();
            tv_servicename.setText(m.getServicename());
            tv_commision.setText(m.getCommission());
            tv_servicetype.setText(m.getServicetype());
            tv_minrechage.setText(m.getMinrecharge());
            tv_username.setText(m.getUsername());

            // Setting a new listener on each bind replaces the one from the row's earlier use.
            tv_viewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UID = m.getUid();


                    // Only the <userid> placeholder is filled, from the uid of the tapped row.
                    ViewDeatisForSingleUser = Constants.BASE_URL + Constants.viewDeatilsForSingleURL1.replace("<userid>", m.getUid());

                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                    } else {
                        GetDetailsForSingleUser getDetailsForSingleUser = new GetDetailsForSingleUser();
                        getDetailsForSingleUser.execute();
                    }

                }
            });


            return convertView;
        }

        /**
         * Returns the single RecordFilter so the search box always drives the same filter.
         */
        public Filter getFilter() {

            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        /**
         * Case-insensitive substring search over username, service type and service name of the
         * full list.
         */
        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults results = new FilterResults();

                System.out.println("filter text====" + constraint);

                // A null or empty constraint skips matching and returns the full list.
                if (constraint != null && constraint.length() != 0) {

                    List<CommisionSearchModel> tempList = new ArrayList<CommisionSearchModel>();
                    for (CommisionSearchModel user : allItems) {
                        // Each field and the constraint are upper-cased before comparing; typing
                        // "pre" becomes "PRE" and matches a service name "Mobile Prepaid" as
                        // "MOBILE PREPAID".
                        if (user.getUsername().toUpperCase().contains(constraint.toString().toUpperCase()) || user.getServicetype().toUpperCase().contains(constraint.toString().toUpperCase())
                                || user.getServicename().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            tempList.add(user);
                        }
                    }

                    // count tells publishResults how many rows matched; zero means an empty list
                    // replaces items.
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    System.out.println("---------No need for filter--------");
                    results.values = allItems;
                    results.count = allItems.size();
                }
                return results;
            }

            @Override
            protected void publishResults(
                    CharSequence constraint,
                    FilterResults results) {

                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    // The filtered list replaces items, while allItems keeps the full set. An empty
                    // constraint hands back allItems itself, so clearing the search restores every
                    // row.
                    items = (List<CommisionSearchModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    // Both branches assign the result list and refresh the ListView in the same
                    // way; only the printed text differs.
                    items = (List<CommisionSearchModel>) results.values;

                    notifyDataSetChanged();

                }
            }

        }
    }


    /**
     * Downloads one user's details, stores them in the fragment's fields and shows them in a
     * dialog with contact and share actions.
     */
    public class GetDetailsForSingleUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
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
                    buffer.append(line);
                    buffer.append("\n");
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "CheckLoginStatus response : " + s);
            Utils.hideLoadingDialog();

            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message").trim();
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // Each element overwrites the same fields, so when "Data" has several
                        // entries the last one is what the dialog shows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            username = jsonobject.getString("username");
                            website = jsonobject.getString("website");
                            mobilenumber = jsonobject.getString("mobilenumber");
                            email = jsonobject.getString("email");
                            city = jsonobject.getString("city");
                            apitype = jsonobject.getString("apitype");
                            remark = jsonobject.getString("remark");
                            clogo = jsonobject.getString("clogo");
                            address = jsonobject.getString("address");
                            uid = jsonobject.getString("uid");
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e(TAG, "Exception :" + exception);
                    Status = "";
                }
                // Status is a field shared by all three tasks. If parsing fails, the catch clears
                // it, so no dialog opens with an earlier response's data.
                if ("True".equalsIgnoreCase(Status)) {
                    // A new dialog is built for each reply and stored in dialogViewMore, so
                    // screenshots capture the newest one.
                    dialogViewMore = new Dialog(getActivity());
                    Window dialogWindow = dialogViewMore.getWindow();
                    dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogViewMore.setContentView(R.layout.dialog_viewmore);
                    // Full width and as tall as its content, unlike the full-screen commission
                    // dialog.
                    dialogViewMore.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialogViewMore.setCancelable(true);
                    dialogViewMore.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    final ImageView btn_close = (ImageView) dialogViewMore.findViewById(R.id.btn_close);
                    final ImageView iv_logo = (ImageView) dialogViewMore.findViewById(R.id.iv_logo);

                    final ImageView imgWhtasandroidAction = (ImageView) dialogViewMore.findViewById(R.id.imgWhtasandroidAction);
                    final ImageView imgPhonebookAction = (ImageView) dialogViewMore.findViewById(R.id.imgPhonebookAction);
                    final ImageView imgCallAction = (ImageView) dialogViewMore.findViewById(R.id.imgCallAction);
                    final ImageView imgEmailAction = (ImageView) dialogViewMore.findViewById(R.id.imgEmailAction);
                    final ImageView imgShareAction = (ImageView) dialogViewMore.findViewById(R.id.imgShareAction);

                    final TextView tv_name1 = (TextView) dialogViewMore.findViewById(R.id.tv_name1);
                    final TextView tv_website1 = (TextView) dialogViewMore.findViewById(R.id.tv_website1);
                    final TextView tv_contact1 = (TextView) dialogViewMore.findViewById(R.id.tv_contact1);
                    final TextView tv_email1 = (TextView) dialogViewMore.findViewById(R.id.tv_email1);
                    final TextView tv_city1 = (TextView) dialogViewMore.findViewById(R.id.tv_city1);
                    final TextView tv_APIType1 = (TextView) dialogViewMore.findViewById(R.id.tv_APIType1);
                    final TextView tv_address1 = (TextView) dialogViewMore.findViewById(R.id.tv_address1);
                    final TextView tv_about1 = (TextView) dialogViewMore.findViewById(R.id.tv_about1);

                    TextView tv_viewcommissionsearch = (TextView) dialogViewMore.findViewById(R.id.tv_viewcommissionsearch);
                    TextView tv_viewcommissionexpect = (TextView) dialogViewMore.findViewById(R.id.tv_viewcommissionexpect);

                    // "Both" shows both commission links, "User" only the search link and
                    // "Provider" only the expect link; any other stored type keeps the layout's
                    // own visibility.
                    if (Utils.getPrefUserType(getActivity()).equalsIgnoreCase("Both")) {
                        tv_viewcommissionsearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionexpect.setVisibility(View.VISIBLE);
                    } else if (Utils.getPrefUserType(getActivity()).equalsIgnoreCase("User")) {
                        tv_viewcommissionsearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionexpect.setVisibility(View.GONE);
                    } else if (Utils.getPrefUserType(getActivity()).equalsIgnoreCase("Provider")) {
                        tv_viewcommissionsearch.setVisibility(View.GONE);
                        tv_viewcommissionexpect.setVisibility(View.VISIBLE);
                    }

            // Opens the commission dialog for this user with type "User", using the uid from the
            // detail reply.
            tv_viewcommissionsearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommisionDialog(uid,"User");
                }
            });

            // Same as the search link but with the "Provider" type.
            tv_viewcommissionexpect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommisionDialog(uid,"Provider");
                }
            });

                    // DiskCacheStrategy.NONE keeps nothing on disk, so the logo is fetched from
                    // BASE_URL each time a dialog opens.
                    Glide.with(getActivity()).load(Constants.BASE_URL + "/" + clogo).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_logo);
                    tv_name1.setText(username);
                    tv_website1.setText(website);
                    tv_contact1.setText(mobilenumber);
                    tv_email1.setText(email);
                    tv_city1.setText(city);
                    tv_APIType1.setText(apitype);
                    tv_address1.setText(address);
                    tv_about1.setText(remark);

                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            dialogViewMore.dismiss();
                        }
                    });
                    // Listeners set after show still take effect before any tap, since this
                    // callback finishes on the main thread before input is handled.
                    dialogViewMore.show();
                    // Opens a chat link for mobilenumber in one specific app package; if that app
                    // is not installed, resolveActivity returns null and the tap does nothing.
                    imgWhtasandroidAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PackageManager packageManager = getActivity().getPackageManager();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            try {
                                String number = mobilenumber;
                                String url = "https://api.whatsapp.com/send?phone=" + number;
                                i.setPackage("com.whatsapp");
                                i.setData(Uri.parse(url));
                                if (i.resolveActivity(packageManager) != null) {
                                    getActivity().startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    imgPhonebookAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the contact editor with the phone number already filled in for
                            // saving.
                            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobilenumber);
                            startActivity(intent);
                        }
                    });
                    imgCallAction.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View view) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + mobilenumber));
                            startActivity(intent);
                        }
                    });

                    imgEmailAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checks the displayed text, which holds the email field's value, and
                            // opens a mail app only when it is not empty.
                            if(tv_email1.getText().length() > 0){
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", email, null));
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            startActivity(emailIntent);} else {
                                Toast.makeText(getActivity(), "Email not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    imgShareAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // A new popup is built on each tap, anchored to the share icon.
                            popup = new PopupMenu(getActivity(), view);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.share_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_image:
                                            try {
                                                // Any exception from capturing or saving, including
                                                // a null bitmap, is logged here and the menu item
                                                // still counts as handled.
                                                Bitmap bitmap = takeScreenshot();
                                                saveBitmap(bitmap);
                                            } catch (Exception e) {
                                                Log.e(TAG, "Exception..... " + e);
                                            }

                                            return true;
                                        case R.id.action_text:
                                            // Builds a plain-text summary from the name, website,
                                            // contact, email and city fields as they are at the
                                            // time of the tap.
                                            String post = "'Acme TopUp Information'" + "\n" +
                                                    "Name: " + username + "\n"
                                                    + "Website: " + website + "\n"
                                                    + "Contact: " + mobilenumber + "\n"
                                                    + "Email: " + email + "\n"
                                                    + "Circle: " + city;
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, post);
                                            sendIntent.setType("text/plain");
                                            startActivity(Intent.createChooser(sendIntent, "Share via"));
                                            return true;
                                        default:
                                            return false;
                                    }
                                }
                            });
                            popup.show();
                        }
                    });
                } else if ("false".equalsIgnoreCase(Status)) {
                    Utils.showInvalidImeiDialog(getActivity());
                }

            }

        }
    }

}
