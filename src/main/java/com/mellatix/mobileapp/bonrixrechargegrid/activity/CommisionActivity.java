/*
 * Shows a list of commission entries fetched from the server. onCreate sets up the toolbar and
 * list view, builds the request URL and, only when a network is available, starts
 * GetCommisionList; otherwise it shows a toast and the list stays empty. The task shows a loading
 * dialog, makes an HTTP GET on a background thread that yields the response body or null, then
 * back on the UI thread hides the dialog, parses the JSON into CommissionModel items and either
 * attaches an adapter or shows a not-found message.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.MyCommisionAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommissionModel;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommisionActivity extends AppCompatActivity {

    private String TAG = CommisionActivity.class.getSimpleName();

    private Toolbar toolbar;

    ListView mRecyclerView;
    List<CommissionModel> commissionArrayList;
    MyCommisionAdapter myCommisionAdapter;
    String Status, Message, pr_id;
    private String getCommissionURL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);

        initComponent();

        // Must be set before the task starts, because doInBackground reads this field for the
        // request.
        getCommissionURL = Constants.BASE_URL + Constants.getCommissionUrl;

        if (!Utils.isNetworkAvailable(CommisionActivity.this)) {
            Toast.makeText(CommisionActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCommisionList().execute();
        }
    }


    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle("Commission");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow uses the same path as the system Back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mRecyclerView = findViewById(R.id.rv_Debit);
    }


    /**
     * Runs the network call in doInBackground and all UI updates in onPreExecute and
     * onPostExecute, so only the fetch happens off the main thread.
     */
    public class GetCommisionList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(CommisionActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Returns the body with each line followed by a newline, or null when an IOException
            // occurs, the stream is missing or the body is empty; onPostExecute treats every null
            // as a server error.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;
            try {
                URL url = new URL(getCommissionURL);
                Log.e(TAG, "getCommissionURL : " + getCommissionURL);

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
                // The finally block runs on every path, including the early null returns, so the
                // connection is always disconnected and any opened reader is closed.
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
            // A null result means the fetch failed, so only the server-error toast is shown and
            // the list is left untouched.
            if (s == null) {
                Toast.makeText(CommisionActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // A new list is made for each response, so entries from an earlier load never
                    // carry over.
                    commissionArrayList = new ArrayList<>();
                    commissionArrayList.clear();
                    JSONObject json = new JSONObject(s);

                    Status = json.getString("Status");
                    Message = json.getString("Message").trim();

                    // Only a Status of "True", in any letter case, fills the list; any other
                    // status leaves it empty, which leads to the not-found message below.
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = json.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject dataObj = jsonArray.getJSONObject(i);

                            CommissionModel commissionModel = new CommissionModel();
                            // The minimumcomm value is stored through setCommission and the
                            // maximiumcomm value through setMinrecharge.
                            commissionModel.setCommission(dataObj.getString("minimumcomm"));
                            commissionModel.setMinrecharge(dataObj.getString("maximiumcomm"));
                            commissionModel.setServicename(dataObj.getString("Servicename"));
                            commissionModel.setServicetype(dataObj.getString("Servicetype"));
                            commissionArrayList.add(commissionModel);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                }

                // For example, a "True" response whose Data array holds two objects gives two
                // rows, while an empty Data array shows Constants.Error_DNF.
                if (commissionArrayList.size() <= 0) {
                    Toast.makeText(CommisionActivity.this, Constants.Error_DNF, Toast.LENGTH_LONG).show();
                } else {
                    myCommisionAdapter = new MyCommisionAdapter(CommisionActivity.this, commissionArrayList);
                    mRecyclerView.setAdapter(myCommisionAdapter);
                    myCommisionAdapter.notifyDataSetChanged();
                }
            }
        }

    }
}
