/*
 * Loads the list of requests for one user type from the server and shows it in a RecyclerView,
 * with pull-to-refresh repeating the last load. Most of the state is static: the host activity,
 * the list view, the adapter, the URL and the parsed list. That lets the static UserList method
 * and the static task run without a fragment instance, but only after onCreateView has set
 * activity and rv_userList and before onDestroyView clears them. UserList builds userListURL, and
 * the task reads it on a background thread, parses the Data array into ViewSellRequestModel items
 * and attaches a new adapter.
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

public class ViewBuyRequestFragment extends BaseFragment {
    public static String TAG = ViewBuyRequestFragment.class.getSimpleName();
    private SharedPreferences mPrefs;
    /**
     * These statics are shared by every instance and by the static task; they are set in
     * onCreateView and initComponent, and the view-related ones are cleared in onDestroyView.
     */
    public static RecyclerView rv_userList;
    public static ViewSellRequestAdapter viewSellRequestAdapter;
    //Getting list
    public static ArrayList<ViewSellRequestModel> getviewSellRequestList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static Activity activity;
    public static String userListURL;
    /**
     * Status and Message are overwritten by each reply that parses.
     */
    public static String Status, Message, usertype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_viewsellrequest, container,
                false);
        Constants.POSITION = 4;
        // activity must be set before the UserList call below, which reads it for the IMEI, the
        // user id and the network check.
        activity = getActivity();
        mPrefs = activity.getSharedPreferences(
                Constants.PREF_NAME, activity.MODE_PRIVATE);
        HomeActivity.img_search.setVisibility(View.GONE);
        initComponent(v);
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.viewbuyrequest);
        // The PROVIDER list is loaded again each time the view is created.
        UserList("PROVIDER");
        return v;
    }

    /** The statics give up the screen with its views, so no closed activity is kept or written to. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
        rv_userList = null;
        viewSellRequestAdapter = null;
    }

    /**
     * A static entry point, so it can be called from outside an instance; it reads the static
     * activity, which is null before onCreateView and after onDestroyView, and it stores the URL
     * the refresh gesture will reuse.
     */
    public static void UserList(String usertype) {

        userListURL = Constants.BASE_URL + Constants.viewSellRequestURL.replace("<imei>", Utils.getIMEI(activity)).replace("<userid>", Utils.getUsertID(activity)).replace("<usertype>", usertype);
        Log.e(TAG, "userListURL..." + userListURL);
        if (!Utils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncGetAllUser().execute();
        }
    }

    private void initComponent(View v) {
        rv_userList = (RecyclerView) v.findViewById(R.id.rv_category);
        swiperefresh(v);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped after 100 ms. The task then reruns with
                // whatever userListURL the last UserList call built, so a refresh repeats that
                // user type.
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
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    /**
     * A static nested class, so it reaches the screen only through the static fields; a new
     * instance is made for each load because an AsyncTask can be executed only once.
     */
    public static class AsyncGetAllUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // As in the sell-request task, the result is null on an IOException, a null stream or
            // an empty body, and otherwise the full body with a newline after each line.
            String resultJson = "";
            try {
                URL url = new URL(userListURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "GetCategoryList :  " + e);
                // If the code didn't successfully get the data, there's no point in attempting
                // to parse it.
                return null;
            } finally {
                // Cleanup runs on every exit path, disconnecting first and then closing the
                // reader.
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
        protected void onPostExecute(String resultJson) {
            super.onPostExecute(resultJson);
            Log.e(TAG, "AsyncCheckCode response : " + resultJson);
            Utils.hideLoadingDialog();
            if (activity == null) { // the screen closed while loading
                return;
            }
            if (resultJson == null) {
                Toast.makeText(activity, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // A fresh list is built for each reply, so rows from an earlier load are not
                    // carried over.
                    getviewSellRequestList = new ArrayList<>();
                    getviewSellRequestList.clear();
                    JSONObject objResponse = new JSONObject(resultJson.trim());
                    Status = objResponse.getString("Status");
                    Message = objResponse.getString("Message");
                    // Status is compared ignoring case; any other value, such as "False", opens
                    // the invalid-IMEI dialog instead of showing a list.
                    if (Status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = objResponse.getJSONArray("Data");
                        // Each Data entry must carry all eleven keys read below; getString throws
                        // on a missing one, and the catch then drops the whole reply with a
                        // server-error toast.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ViewSellRequestModel viewSellRequestModel = new ViewSellRequestModel();
                            viewSellRequestModel.setServicetype(jsonObject.getString("servicetype"));
                            viewSellRequestModel.setAmount(jsonObject.getString("amount"));
                            viewSellRequestModel.setMobilenumber(jsonObject.getString("mobilenumber"));
                            viewSellRequestModel.setServicename(jsonObject.getString("servicename"));
                            viewSellRequestModel.setCommission(jsonObject.getString("commission"));
                            viewSellRequestModel.setPriority(jsonObject.getString("priority"));
                            viewSellRequestModel.setFrequency(jsonObject.getString("frequency"));
                            viewSellRequestModel.setImg(jsonObject.getString("clogo"));
                            viewSellRequestModel.setWebsite(jsonObject.getString("website"));
                            viewSellRequestModel.setDate(jsonObject.getString("date"));
                            viewSellRequestModel.setUid(jsonObject.getString("uid"));
                            getviewSellRequestList.add(viewSellRequestModel);
                        }
                        // An empty Data array gives a not-found toast and leaves whatever adapter
                        // was already set on the list.
                        if (getviewSellRequestList.size() <= 0) {
                            Toast.makeText(activity, Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                        } else {
                            // A new adapter and a new layout manager are set on every successful
                            // load rather than updating the old adapter; the cast needs activity
                            // to be a FragmentActivity.
                            viewSellRequestAdapter = new ViewSellRequestAdapter((FragmentActivity) activity, getviewSellRequestList);
                            rv_userList.setLayoutManager(new LinearLayoutManager(rv_userList.getContext()));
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
