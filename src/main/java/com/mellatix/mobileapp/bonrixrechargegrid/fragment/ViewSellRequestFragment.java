/*
 * Loads the user's sell requests from the server and lists them in a RecyclerView. onCreateView
 * stores the activity in a static field, finds the list view, wires swipe-to-refresh and calls
 * UserList("USER"), which builds the static userListURL and starts AsyncGetAllUser when a network
 * is available. The task reads the body on a background thread, returns it as text or null, then
 * parses the JSON into models and installs a new adapter. Fragment and task share state only
 * through static fields, which onDestroyView partly clears, so the task's last step bails out once
 * activity is null.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.ViewSellRequestAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.model.ViewSellRequestModel;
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

public class ViewSellRequestFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static so the static task can reach it; set by initComponent and cleared in onDestroyView.
     */
    public static RecyclerView rv_userList;
    private SharedPreferences mPrefs;
    /**
     * Replaced by a new list on every parsed response, before any item is read.
     */
    public static ArrayList<ViewSellRequestModel> getviewSellRequestList;
    /**
     * Hold the Status and Message of the last parsed response.
     */
    public static String Status, Message;
    /**
     * userListURL is written only by UserList and read by both the task and the swipe-refresh
     * handler.
     */
    public static String usertype, userListURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ViewSellRequestAdapter viewSellRequestAdapter;
    public static Activity activity;
    public static String TAG = "ViewSellRequestFragment";

    public ViewSellRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewsellrequest, container, false);
        Constants.POSITION = 3;
        // Must be set before UserList runs, since building the URL, the network check and the
        // loading dialog all use this static activity.
        activity = getActivity();
        mPrefs = activity.getSharedPreferences(Constants.PREF_NAME, Activity.MODE_PRIVATE);
        HomeActivity.img_search.setVisibility(View.GONE);
        // Sets rv_userList before the request starts, so it is in place when the task's result
        // arrives.
        initComponent(view);
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.viewsellrequest);
        UserList("USER");
        return view;
    }

    /**
     * Only the viewSellRequestURL template has its <imei>, <userid> and <usertype> placeholders
     * replaced; BASE_URL is prepended afterwards. The URL is stored even when no network is found,
     * so a later swipe-refresh reuses it.
     */
    public static void UserList(String usertype) {
        userListURL = Constants.BASE_URL + Constants.viewSellRequestURL
                .replace("<imei>", Utils.getIMEI(activity))
                .replace("<userid>", Utils.getUsertID(activity)).replace("<usertype>", usertype);
        Log.e(TAG, "userListURL..." + userListURL);
        if (!Utils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            // Each call starts a new task; nothing here cancels an earlier one still running.
            new ViewSellRequestFragment.AsyncGetAllUser().execute();
        }
    }

    /** The statics give up the screen with its views, so no closed activity is kept or written to. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
        rv_userList = null;
        viewSellRequestAdapter = null;
    }

    private void initComponent(View v) {
        // The list view has the id rv_category in this layout.
        rv_userList = (RecyclerView) v.findViewById(R.id.rv_category);
        swiperefresh(v);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.
                findViewById(R.id.mSwipeRefreshLayout);

        //Setting the SetOnRefreshListener method for our SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after 100 ms, before the request, and the task's loading
                // dialog shows progress instead. The refresh re-sends userListURL as UserList last
                // built it, with the same usertype.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                        } else {
                            new ViewSellRequestFragment.AsyncGetAllUser().execute();
                        }
                    }
                }, 100);
            }
        });

        //Setting the colors of our animated refresh ball
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    /**
     * Static nested class, so it holds no fragment instance and reaches the screen only through
     * the static fields.
     */
    public static class AsyncGetAllUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with hideLoadingDialog in onPostExecute, which runs before the activity
            // check, so the dialog is dismissed even when the screen has closed.
            Utils.showLoadingDialog(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // A malformed URL or an error status makes these calls throw an IOException, which
                // the catch turns into a null result.
                URL url = new URL(userListURL);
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
                // readLine drops line endings, so each line is put back with a single newline.
                while ((line = reader.readLine()) != null) {

                    buffer.append(line);
                    buffer.append("\n");
                }
                // An empty body is reported as null, the same as a failed request, so the caller
                // shows the server-error toast.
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
            Log.e(TAG, "AsyncCheckCode response : " + s);
            Utils.hideLoadingDialog();
            if (activity == null) { // the screen closed while loading
                return;
            }

            // Null covers both an I/O failure and an empty body.
            if (s == null) {
                Toast.makeText(activity, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    getviewSellRequestList = new ArrayList<>();
                    getviewSellRequestList.clear();
                    JSONObject mainJsonObject = new JSONObject(s.trim());
                    // A missing Status or Message throws and is caught below, which shows the
                    // server-error toast and changes nothing else on screen.
                    Status = mainJsonObject.getString("Status");
                    Message = mainJsonObject.getString("Message");

                    // Compared as text, ignoring case, so "true" and "TRUE" both pass; any other
                    // value opens the invalid-IMEI dialog instead of a toast.
                    if (Status.equalsIgnoreCase("true")) {
                        // A missing Data array or a missing key in any item throws and reaches the
                        // catch. The static list then keeps the items parsed so far, while the
                        // screen still shows the previous adapter.
                        JSONArray jsonArray = mainJsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject finalObject = jsonArray.getJSONObject(i);
                            ViewSellRequestModel viewSellRequestModel = new ViewSellRequestModel();
                            viewSellRequestModel.setServicetype(finalObject.getString("servicetype"));
                            viewSellRequestModel.setAmount(finalObject.getString("amount"));
                            viewSellRequestModel.setMobilenumber(finalObject.getString("mobilenumber"));
                            viewSellRequestModel.setServicename(finalObject.getString("servicename"));
                            viewSellRequestModel.setCommission(finalObject.getString("commission"));
                            viewSellRequestModel.setPriority(finalObject.getString("priority"));
                            viewSellRequestModel.setFrequency(finalObject.getString("frequency"));
                            // The item's logo comes from the JSON key clogo.
                            viewSellRequestModel.setImg(finalObject.getString("clogo"));
                            viewSellRequestModel.setWebsite(finalObject.getString("website"));
                            viewSellRequestModel.setDate(finalObject.getString("date"));
                            viewSellRequestModel.setUid(finalObject.getString("uid"));
                            getviewSellRequestList.add(viewSellRequestModel);
                        }

                        // An empty Data array gives the not-found toast and leaves whatever
                        // adapter was set before.
                        if (getviewSellRequestList.size() <= 0) {
                            Toast.makeText(activity, Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                        } else {
                            //Setup RecyclerView Here
                            viewSellRequestAdapter = new ViewSellRequestAdapter(((FragmentActivity) activity), getviewSellRequestList);
                            // Each successful load builds a new layout manager and adapter instead
                            // of updating the existing ones.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(rv_userList.getContext());
                            rv_userList.setLayoutManager(mLayoutManager);
                            rv_userList.setAdapter(viewSellRequestAdapter);
                            rv_userList.scrollToPosition(getviewSellRequestList.size());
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
}
