/*
 * Shows a list of sell requests as rows and opens detail, commission and website dialogs from each
 * row. Each row shows the request's contact, service, amount, priority, frequency, commission,
 * date and website, and loads a logo with Glide. Tapping "view more" builds a details URL and runs
 * GetDetailsForSingleUser, which fetches JSON in the background, copies its fields into adapter
 * fields and shows a details dialog. That dialog's commission links call openCommisionDialog,
 * which builds commission_url and runs GetCommisionList to fill the dialog's ListView. The URL
 * strings, Uid, Status and parsed values are adapter-wide fields, so each must be written before
 * the task that reads it is executed.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommissionModel;
import com.mellatix.mobileapp.bonrixrechargegrid.model.ViewSellRequestModel;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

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

public class ViewSellRequestAdapter extends RecyclerView.Adapter<ViewSellRequestAdapter.CustomViewHolder> {
    /**
     * Tag used by every Log.e call in this adapter and its inner tasks.
     */
    private String TAG = "MyOrderAdapter";
    private Context mContext;
    private List<ViewSellRequestModel> viewSellRequestModelList;
    /**
     * Shared state across rows and tasks: commission_url is read by GetCommisionList, Status and
     * Message are overwritten by both tasks, and the contact fields are filled by
     * GetDetailsForSingleUser and then read to build its dialog.
     */
    String url, getImage, Uid, pr_id, commission_url, Message, Status, itemid, mobilenumber, email, city, apitype, remark, img, clogo, address, website, username;
    /**
     * Written by the "view more" click just before GetDetailsForSingleUser runs; doInBackground
     * reads it from here.
     */
    String ViewDeatisForSingleUser;

    /**
     * Replaced with a fresh list on every commission response that parses.
     */
    List<CommissionModel> commissionArrayList;
    MyCommisionAdapter myCommisionAdapter;
    /**
     * ListView of the commission dialog opened most recently; GetCommisionList puts its adapter on
     * whichever dialog set this field last.
     */
    ListView mRecyclerView;
    Animation animFadein;
    /**
     * WebView of the website dialog opened most recently; startWebView works on this field, so it
     * must be assigned first.
     */
    WebView webView;

    /**
     * Stores the activity as a Context; the many (Activity) casts below depend on it being an
     * Activity. The list is kept by reference, not copied.
     */
    public ViewSellRequestAdapter(FragmentActivity mContext, List<ViewSellRequestModel> viewSellRequestModelList) {
        this.mContext = mContext;
        this.viewSellRequestModelList = viewSellRequestModelList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null root, the row layout's own layout_ attributes are not resolved against the
        // RecyclerView parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_viewsellrequest, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Final so that the click listeners below capture this row's item rather than a later
        // position.
        final ViewSellRequestModel model = viewSellRequestModelList.get(position);
        // Uid is one field for the whole adapter, so each bind overwrites it with the row bound
        // last; the click handler sets it again for the tapped row.
        Uid = model.getUid();
        holder.tv_mobile.setText(model.getMobilenumber());

        holder.tv_service.setText(model.getServicename());
        holder.tv_servicetype.setText(model.getServicetype());
        holder.tv_amount.setText(model.getAmount());
        // Priority must be non-null because trim() is called on it; only "1" (spaces ignored)
        // shows Urgent, while "0", "2" or "" all show Normal.
        if (model.getPriority().trim().equalsIgnoreCase("1")) {
            holder.tv_priority.setText("Urgent");
        } else {
            holder.tv_priority.setText("Normal");
        }
        // Frequency uses the same "1" test: "1" is Regular, every other value One time.
        if (model.getFrequency().trim().equalsIgnoreCase("1")) {
            holder.tv_frequency.setText("Regular");
        } else {
            holder.tv_frequency.setText("One time");
        }

        holder.tv_commision.setText(model.getCommission());
        holder.tv_date.setText(model.getDate());
        holder.tv_webs.setText(model.getWebsite());
        // Logo path is BASE_URL + "/" + img; no disk cache is kept, so the image is loaded again
        // once it leaves Glide's memory cache.
        Glide.with(mContext).load(Constants.BASE_URL + "/" + model.getImg()).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.iv_logo);

        holder.btn_viewmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remember the user whose details are shown, for the commission dialogs
                Uid = model.getUid();
                // Fills the <userid> and <imei> placeholders of the template with this row's uid
                // and the device IMEI; it is built before the network check, and the task reads it
                // later.
                ViewDeatisForSingleUser = Constants.BASE_URL + Constants.viewDeatilsForSingleURL1.replace
                        ("<userid>", model.getUid()).replace("<imei>", Utils.getIMEI((Activity) mContext));
                // When offline, only a toast is shown and no request starts.
                if (!Utils.isNetworkAvailable((Activity) mContext)) {
                    Toast.makeText(mContext, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                } else {
                    new GetDetailsForSingleUser().execute();
                }

            }
        });

        holder.btn_gotowebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; it fills the screen and is not cancelable,
                // so only the close icon dismisses it.
                final Dialog alertDialog2 = new Dialog(mContext);
                alertDialog2.getWindow();
                // requestWindowFeature has to come before setContentView, or Android throws.
                alertDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog2.setContentView(R.layout.dialog_webview);
                alertDialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                alertDialog2.setCancelable(false);
                alertDialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                ImageView iv_close = (ImageView) alertDialog2.findViewById(R.id.iv_close);
                webView = (WebView) alertDialog2.findViewById(R.id.webView);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                Log.e(TAG, "url...." + model.getWebsite());
                url = model.getWebsite().trim();
                // Any exception from loading is only logged, and the dialog is still shown.
                try {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + model.getWebsite().trim();
                    }
                    startWebView(url);
                } catch (Exception e) {
                    Log.e(TAG, "Exception...." + e);
                }
                // Runs after startWebView, so MyBrowser replaces the client installed there; both
                // keep tapped links inside this WebView.
                webView.setWebViewClient(new MyBrowser());
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog2.dismiss();
                    }
                });
                alertDialog2.show();
            }
        });
    }


    /**
     * Installs a client, enables JavaScript and loads the URL into the webView field, so it only
     * works after that field has been set for the current dialog.
     */
    private void startWebView(String url) {

        webView.setWebViewClient(new WebViewClient() {

            //If you will not use this method url links are opeen in new brower not in webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl tells the WebView that the navigation has already
                // been handled.
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
            }

            public void onPageFinished(WebView view, String url) {
            }

        });

        // Javascript inabled on webview
        webView.getSettings().setJavaScriptEnabled(true);

        //Load url in webview
        webView.loadUrl(url);
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != viewSellRequestModelList ? viewSellRequestModelList.size() : 0);
    }

    /**
     * Looks up every row view once when the holder is created, so binds only set values.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_servicetype, tv_mobile, tv_service, tv_amount, tv_priority, tv_frequency, tv_commision, tv_date, tv_webs;
        private ImageView iv_logo;
        private Button btn_viewmore, btn_gotowebsite;


        public CustomViewHolder(View view) {
            super(view);
            tv_servicetype = (TextView) view.findViewById(R.id.tv_servicetype);
            tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            tv_service = (TextView) view.findViewById(R.id.tv_service);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_priority = (TextView) view.findViewById(R.id.tv_priority);
            tv_frequency = (TextView) view.findViewById(R.id.tv_frequency);
            tv_commision = (TextView) view.findViewById(R.id.tv_commision);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_webs = (TextView) view.findViewById(R.id.tv_webs);
            iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            btn_viewmore = (Button) view.findViewById(R.id.btn_viewmore);
            btn_gotowebsite = (Button) view.findViewById(R.id.btn_gotowebsite);
        }
    }

    /**
     * Background GET of the details URL stored in ViewDeatisForSingleUser; a loading dialog covers
     * the request, and the result is shown on the UI thread.
     */
    public class GetDetailsForSingleUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; onPostExecute hides this dialog first
            // on every path.
            Utils.showLoadingDialog((Activity) mContext);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so the
                // catch below returns null for it.
                URL url = new URL(ViewDeatisForSingleUser);

                Log.e(TAG, "ViewDeatisForSingleUser : " + ViewDeatisForSingleUser);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // HttpURLConnection throws an IOException here for error statuses such as 404, so
                // those also end as a null result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Each line gets "\n" appended, so a body "{...}" becomes "{...}\n"; JSON parsing
                // ignores the trailing newline.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                // An empty body returns null, which gives the same server-error toast as a failed
                // connection.
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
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
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "CheckLoginStatus response : " + response);
            Utils.hideLoadingDialog();
            // Null means a network failure, an HTTP error or an empty body; all of them show
            // Error_SERVER.
            if (response == null) {
                Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = null;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Status is read again after the catch below, which clears it when parsing
                    // fails, so an unreadable answer shows the no-data toast.
                    Status = jsonObj.getString("Status");
                    Message = jsonObj.getString("Message").trim();
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray dataString = jsonObj.getJSONArray("Data");
                        // Each entry overwrites the same fields, so with several entries the last
                        // one is shown; with an empty Data array, Status stays True and the dialog
                        // shows whatever the fields held before.
                        for (int i = 0; i < dataString.length(); i++) {
                            jsonObject = dataString.getJSONObject(i);
                            username = jsonObject.getString("username");
                            website = jsonObject.getString("website");
                            mobilenumber = jsonObject.getString("mobilenumber");
                            email = jsonObject.getString("email");
                            city = jsonObject.getString("city");
                            apitype = jsonObject.getString("apitype");
                            remark = jsonObject.getString("remark");
                            clogo = jsonObject.getString("clogo");
                            address = jsonObject.getString("address");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    Status = "";
                }
                // Three outcomes: "True" shows the details dialog, "false" shows the invalid-IMEI
                // dialog, and anything else, including "" after a parse failure, shows the
                // Error_DNF toast.
                if (Status.equalsIgnoreCase("True")) {
                    final Dialog alertDialog2 = new Dialog(mContext);
                    alertDialog2.getWindow();
                    alertDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog2.setContentView(R.layout.dialog_viewmore);
                    alertDialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog2.setCancelable(true);
                    alertDialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    ImageView btn_close = (ImageView) alertDialog2.findViewById(R.id.btn_close);
                    ImageView iv_logo = (ImageView) alertDialog2.findViewById(R.id.iv_logo);

                    TextView tv_name1 = (TextView) alertDialog2.findViewById(R.id.tv_name1);
                    TextView tv_website1 = (TextView) alertDialog2.findViewById(R.id.tv_website1);
                    TextView tv_contact1 = (TextView) alertDialog2.findViewById(R.id.tv_contact1);
                    TextView tv_email1 = (TextView) alertDialog2.findViewById(R.id.tv_email1);
                    TextView tv_city1 = (TextView) alertDialog2.findViewById(R.id.tv_city1);
                    TextView tv_APIType1 = (TextView) alertDialog2.findViewById(R.id.tv_APIType1);
                    TextView tv_address1 = (TextView) alertDialog2.findViewById(R.id.tv_address1);
                    TextView tv_about1 = (TextView) alertDialog2.findViewById(R.id.tv_about1);
                    TextView tv_viewcommissionsearch = (TextView) alertDialog2.findViewById(R.id.tv_viewcommissionsearch);
                    TextView tv_viewcommissionexpect = (TextView) alertDialog2.findViewById(R.id.tv_viewcommissionexpect);

                    // Both shows both commission links, User only the search link, and Provider
                    // only the expect link; any other user type keeps the visibility set in the
                    // layout.
                    if (Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("Both")) {
                        tv_viewcommissionsearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionexpect.setVisibility(View.VISIBLE);

                    } else if (Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("User")) {
                        tv_viewcommissionsearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionexpect.setVisibility(View.GONE);
                    } else if (Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("Provider")) {
                        tv_viewcommissionsearch.setVisibility(View.GONE);
                        tv_viewcommissionexpect.setVisibility(View.VISIBLE);
                    }
                    tv_viewcommissionsearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the adapter field Uid at tap time, which holds whatever a bind
                            // or a "view more" tap wrote last.
                            openCommisionDialog(Uid, "User");
                        }
                    });

                    tv_viewcommissionexpect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommisionDialog(Uid, "Provider");
                        }
                    });


                    // The company logo comes from clogo with the same BASE_URL + "/" rule and no
                    // disk cache as the row logo.
                    Glide.with(mContext).load(Constants.BASE_URL + "/" + clogo).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_logo);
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
                        public void onClick(View v) {
                            alertDialog2.dismiss();
                        }
                    });
                    alertDialog2.show();
                } else if (Status.equalsIgnoreCase("false")) {
                    Utils.showInvalidImeiDialog((Activity) mContext);
                } else
                    Toast.makeText(mContext, Constants.Error_DNF, Toast.LENGTH_LONG).show();

            }

        }
    }

    /**
     * Builds the commission dialog, points mRecyclerView at its list, builds commission_url and
     * starts GetCommisionList before showing the dialog, so results fill the list after it is
     * already on screen.
     */
    private void openCommisionDialog(String comuid, String usertype) {
        final Dialog alertDialog2 = new Dialog(mContext);
        alertDialog2.getWindow();
        alertDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog2.setContentView(R.layout.dialog_cmssion);
        alertDialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertDialog2.setCancelable(true);
        alertDialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ImageView iv_close = (ImageView) alertDialog2.findViewById(R.id.iv_close);
        mRecyclerView = (ListView) alertDialog2.findViewById(R.id.rv_Debit);
        // Fills <imei> with the device IMEI, <usertype> with "User" or "Provider", <comuid> with
        // the viewed user's uid and <pid> with the logged-in user's id.
        commission_url = Constants.BASE_URL + Constants.getCommisionURLOne
                .replace("<imei>", Utils.getIMEI((Activity) mContext))
                .replace("<usertype>", usertype)
                .replace("<comuid>", comuid).replace("<pid>", Utils.getUsertID((Activity) mContext));

        // When offline, a toast appears but the dialog still opens with an empty list.
        if (!Utils.isNetworkAvailable((Activity) mContext)) {
            Toast.makeText(mContext, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCommisionList().execute();
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.show();
    }

    /**
     * Same GET-and-read steps as GetDetailsForSingleUser, but aimed at commission_url; the
     * response fills the commission list.
     */
    public class GetCommisionList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog((Activity) mContext);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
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
                return buffer.toString();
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
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "CheckLoginStatus response : " + response);
            Utils.hideLoadingDialog();
            if (response == null) {
                Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {

                    // A new list is made for each response, so the clear() call always works on an
                    // empty list.
                    commissionArrayList = new ArrayList<CommissionModel>();
                    commissionArrayList.clear();
                    JSONObject jsonObj = new JSONObject(response);
                    Status = jsonObj.getString("Status");
                    String msg = jsonObj.getString("Message");
                    Message = msg.trim();
                    // For "True", each Data entry becomes one CommissionModel from four string
                    // keys; a missing key throws JSONException, which the catch below turns into a
                    // toast.
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray dataString = jsonObj.getJSONArray("Data");
                        for (int i = 0; i < dataString.length(); i++) {
                            JSONObject jsonobject = dataString.getJSONObject(i);
                            CommissionModel commissionModel = new CommissionModel();
                            commissionModel.setCommission(jsonobject.getString("commission"));
                            commissionModel.setMinrecharge(jsonobject.getString("minrecharge"));
                            commissionModel.setServicename(jsonobject.getString("servicename"));
                            commissionModel.setServicetype(jsonobject.getString("servicetype"));
                            commissionArrayList.add(commissionModel);
                        }
                        // A successful response with an empty Data array shows Error_DNF and
                        // leaves the list empty.
                        if (commissionArrayList.size() > 0) {
                            myCommisionAdapter = new MyCommisionAdapter((Activity) mContext, commissionArrayList);
                            mRecyclerView.setAdapter(myCommisionAdapter);
                            myCommisionAdapter.notifyDataSetChanged();
                        } else
                            Toast.makeText(mContext, Constants.Error_DNF, Toast.LENGTH_LONG).show();

                    } else if (Status.equalsIgnoreCase("False")) {
                        Utils.showInvalidImeiDialog((Activity) mContext);
                    }
                } catch (Exception e) {
                    // Any parse or key error shows Error_SERVER here, while the details task shows
                    // Error_DNF in the same case.
                    Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Loads each tapped link in the same WebView instead of handing it to another app.
     */
    private class MyBrowser extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
