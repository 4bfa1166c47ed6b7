/*
 * Binds push-notification items to rows showing title, message, timestamp and an optional icon,
 * and drives the dialogs reached from a row. Tapping the icon opens a zoomed image, and tapping
 * "view more" builds a URL from the sender and runs GetDetailsForSingleUser, whose onPostExecute
 * fills the adapter's detail fields and opens a contact dialog. That dialog's commission buttons
 * call openCommisionDialog, which sets commission_url and mRecyclerView before running
 * GetCommisionList to fill that list. Every task reads its URL from an adapter field, so the field
 * must be assigned before execute() is called. Results travel back through shared fields (Status,
 * Message, the detail strings, dialogViewMore), and the last writer wins.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommissionModel;
import com.mellatix.mobileapp.bonrixrechargegrid.model.FcmMessage;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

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
 * The adapter keeps the list reference it is given and reads from it on every bind, so row count
 * and contents follow that list.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {

    /**
     * Tag used for every log line written by this adapter and its inner tasks.
     */
    private String TAG = NotificationAdapter.class.getSimpleName();
    private List<FcmMessage> notificationList;
    private Context mContext;
    Animation animFadein;
    /**
     * Holds whichever dialog was built last, either the zoomed icon or the sender details;
     * takeScreenshot captures the window of this dialog, so a later icon tap changes what gets
     * captured.
     */
    private Dialog dialogViewMore;

    /**
     * Written by both JSON tasks and read right after parsing; on a details parse failure it is
     * reset to an empty string so neither result branch runs.
     */
    private String Status;
    /**
     * Sender detail fields filled by GetDetailsForSingleUser; the dialog's buttons read them when
     * tapped rather than when the dialog opens, so a later lookup changes what those buttons use.
     */
    private String Message , username, website, mobilenumber, email, city, apitype, remark, clogo, address, uid;
    /**
     * URL fields read in doInBackground; the click handler assigns ViewDeatisForSingleUser just
     * before starting its task.
     */
    private String getdeatilsOrderListUrl, ViewDeatisForSingleUser;
    private PopupMenu popup;

    /**
     * Later code casts mContext to Activity, which holds because the constructor only accepts a
     * FragmentActivity.
     */
    public NotificationAdapter(FragmentActivity mContext, List<FcmMessage> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // The model is final so the click listeners below can capture the item bound at this
        // position.
        final FcmMessage model = notificationList.get(i);

        customViewHolder.tv_msg.setText(model.getMessage());
        customViewHolder.tv_title.setText(model.getTitle());

        Log.e(TAG, "order Id" + model.getSender());

        // getDateTime must be a decimal count of epoch milliseconds; Long.parseLong throws
        // NumberFormatException on any other text. Date.toString formats it in the device's
        // default time zone.
        Date dateFormat = new Date(Long.parseLong(model.getDateTime()));
        customViewHolder.tv_date.setText(dateFormat.toString());

        // The literal "N/A", compared without regard to case, marks a missing icon; any other
        // value is treated as a path relative to the notification base URL.
        if(model.getIcon().equalsIgnoreCase("N/A")){
            customViewHolder.iv_notification.setVisibility(View.GONE);
        }else {
            Log.e(TAG,"ICON...." + model.getIcon());
            customViewHolder.iv_notification.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Constants.NOTIFICATION_BASE_URL + model.getIcon()).into(customViewHolder.iv_notification);
        }

        // Set on every bind so a recycled holder never keeps the previous item's listener; a
        // hidden icon receives no taps.
        customViewHolder.iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reassigns the shared dialog field, so a later screenshot captures this zoom
                // dialog instead of an earlier details dialog.
                dialogViewMore = new Dialog(mContext);
                dialogViewMore.getWindow();
                // Android requires window features to be requested before setContentView,
                // otherwise it throws at runtime.
                dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogViewMore.setContentView(R.layout.dialog_viewmorezoomable);
                // The window size is set after the content, giving full width and a height that
                // wraps the image.
                dialogViewMore.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogViewMore.setCancelable(true);
                dialogViewMore.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                // The view is looked up after show(); Picasso loads asynchronously and fills the
                // image once the download completes.
                dialogViewMore.show();

                ImageView iv_view = dialogViewMore.findViewById(R.id.imgview);

                Log.e(TAG, Constants.NOTIFICATION_BASE_URL + model.getIcon());
                Picasso.get().load(Constants.NOTIFICATION_BASE_URL + model.getIcon()).into(iv_view);
            }
        });

        // A sender of "N/A" means there is no one to look up, so the "view more" link is hidden.
        if(!model.getSender().equalsIgnoreCase("N/A")){
            customViewHolder.tv_viewmore.setVisibility(View.VISIBLE);
        }else {
            customViewHolder.tv_viewmore.setVisibility(View.GONE);
        }

        customViewHolder.tv_viewmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace swaps every "<userid>" in the template for the sender value, e.g. a
                // sender of 42 turns ".../<userid>" into ".../42"; the task reads this field on
                // its background thread.
                ViewDeatisForSingleUser = Constants.BASE_URL + Constants.viewDeatilsForSingleURL1.replace("<userid>", model.getSender());

                if (!Utils.isNetworkAvailable((Activity) mContext)) {
                    Toast.makeText(mContext, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is created for each tap because an AsyncTask instance can run
                    // only once.
                    new GetDetailsForSingleUser().execute();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        return (null != notificationList ? notificationList.size() : 0);
    }


    /**
     * Caches the row's views once per inflated row so binding avoids repeated findViewById calls.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_msg;
        private TextView tv_date;
        private TextView tv_viewmore;
        private ImageView iv_notification;
        public CustomViewHolder(View view) {
            super(view);
            this.tv_title = (TextView) view.findViewById(R.id.productImage);
            this.tv_msg = (TextView) view.findViewById(R.id.t2);
            this.tv_date = (TextView) view.findViewById(R.id.t3);
            this.tv_viewmore = (TextView) view.findViewById(R.id.tv_viewmore);
            this.iv_notification = (ImageView) view.findViewById(R.id.image);
        }
    }


    /**
     * Fetches getdeatilsOrderListUrl with a GET and only logs the response body; nothing is parsed
     * or shown besides the loading dialog.
     */
    public class GetdetailsOrderList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the loading dialog is up before the request
            // starts; onPostExecute hides it.
            Utils.showLoadingDialog((Activity) mContext);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;

            try {

                URL url = new URL(getdeatilsOrderListUrl);

                Log.e(TAG, "AdaptergetdeatilsOrderListUrl : " + getdeatilsOrderListUrl);

                // Create the request and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                // HttpURLConnection throws an IOException from getInputStream for HTTP error
                // statuses, which the catch below turns into a null result.
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();



                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops the line terminators and the loop appends "\n" after each line,
                // so a body of "a\r\nb" becomes "a\nb\n".
                while ((line = reader.readLine()) != null) {

                    buffer.append(line);
                    buffer.append("\n");
                }

                // An empty body returns null, the same value a network failure gives.
                if (buffer.length() == 0) {
                    return null;
                }

                resultJson = buffer.toString();

            } catch (IOException e) {
                // Only IOException is caught; any other exception thrown here escapes
                // doInBackground.
                Log.e(TAG, "GetCategoryList :  " + e);
                return null;
            } finally {
                // The finally block runs even on the early null returns, disconnecting first and
                // then closing the reader.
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
            // Hidden on every result, including null, so the loading dialog never stays up after
            // the request ends.
            Utils.hideLoadingDialog();

            Log.e(TAG, "GetCategoryList response : " + s);
        }
    }


    /**
     * Rebuilt on each commission response and handed to the list view of the open commission
     * dialog.
     */
    private List<CommissionModel> commissionArrayList;
    private String commission_url;
    MyCommisionAdapter myCommisionAdapter;

    /**
     * Fetches commission_url, parses a Status/Message/Data response into CommissionModel entries
     * and shows them in mRecyclerView; openCommisionDialog sets both fields before starting it.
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
            String resultJson = null;

            try {

                URL url = new URL(commission_url);
                Log.e(TAG, "commission_url : " + commission_url);
                // Create the request and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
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

            // A null result covers network errors, HTTP error statuses and empty bodies alike.
            if (s == null) {
                Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    commissionArrayList = new ArrayList<>();
                    commissionArrayList.clear();

                    // A non-JSON body or any missing key lands in the catch at the end of this
                    // block, which shows the server-error toast; the list stays empty.
                    JSONObject jsonObject_result = new JSONObject(s);
                    // getString throws JSONException when a key is missing, which goes to the
                    // catch at the end.
                    Status = jsonObject_result.getString("Status");
                    Message = jsonObject_result.getString("Message").trim();

                    // The status is compared without regard to case; a value that is neither
                    // "True" nor "False" leaves the dialog empty with no message.
                    if (Status.equalsIgnoreCase("True")) {

                        JSONArray jsonArray = jsonObject_result.getJSONArray("Data");

                        // Each array element must carry all four keys; if one lacks a key, parsing
                        // stops and the entries already collected are never shown, because the
                        // adapter is only set after the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            CommissionModel model = new CommissionModel();
                            model.setCommission(json_data.getString("commission"));
                            model.setMinrecharge(json_data.getString("minrecharge"));
                            model.setServicename(json_data.getString("servicename"));
                            model.setServicetype(json_data.getString("servicetype"));
                            commissionArrayList.add(model);
                        }



                        // A successful status with an empty Data array shows the not-found toast.
                        if (commissionArrayList.size() <= 0) {
                            Toast.makeText(mContext, Constants.Error_DNF, Toast.LENGTH_LONG).show();
                        } else {
                            myCommisionAdapter = new MyCommisionAdapter((Activity) mContext, commissionArrayList);
                            mRecyclerView.setAdapter(myCommisionAdapter);
                            myCommisionAdapter.notifyDataSetChanged();
                        }

                    } else if (Status.equalsIgnoreCase("False")) {

                        // A false status is treated as a rejected device and opens that dialog.
                        Utils.showInvalidImeiDialog((Activity) mContext);

                    }

                } catch (Exception e) {
                    Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Points at the list view of the most recently opened commission dialog; GetCommisionList
     * writes its adapter into whatever this holds when the response arrives.
     */
    ListView mRecyclerView;
    /**
     * Builds a full-screen commission dialog, starts the fetch, then shows the dialog;
     * onPostExecute is posted to the main thread, so it always runs after this method returns and
     * the list view exists.
     */
    private void openCommisionDialog(String comuid, String usertype) {

        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cmssion);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        mRecyclerView = (ListView) dialog.findViewById(R.id.rv_Debit);

        // Each replace swaps every occurrence of its placeholder, e.g. usertype "Provider" fills
        // "<usertype>"; comuid is the looked-up sender's uid and "<pid>" takes the signed-in
        // user's id.
        commission_url = Constants.BASE_URL + Constants.getCommisionURLOne.replace("<imei>", Utils.getIMEI((Activity) mContext)).
                replace("<usertype>", usertype).replace("<comuid>", comuid).replace("<pid>",Utils.getUsertID((Activity) mContext));

        // With no network the dialog still opens, but its list stays empty.
        if (!Utils.isNetworkAvailable((Activity) mContext)) {
            Toast.makeText(mContext, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCommisionList().execute();
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fetches one sender's details, copies the first-level Data fields into the adapter and builds
     * the contact dialog with call, save-contact, email, chat, share and commission actions.
     */
    public class GetDetailsForSingleUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog((Activity) mContext);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;

            try {

                URL url = new URL(ViewDeatisForSingleUser);
                Log.e(TAG, "ViewDeatisForSingleUser : " + ViewDeatisForSingleUser);
                // Create the request and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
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
                Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject jsonObject_result = new JSONObject(s);
                    Status = jsonObject_result.getString("Status");
                    Message = jsonObject_result.getString("Message").trim();

                    if (Status.equalsIgnoreCase("True")) {

                        JSONArray jsonArray = jsonObject_result.getJSONArray("Data");

                        // Every element overwrites the same fields, so the last element wins; an
                        // empty Data array keeps the values from an earlier lookup.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            username = json_data.getString("username");
                            website = json_data.getString("website");
                            mobilenumber = json_data.getString("mobilenumber");
                            email = json_data.getString("email");
                            city = json_data.getString("city");
                            apitype = json_data.getString("apitype");
                            remark = json_data.getString("remark");
                            clogo = json_data.getString("clogo");
                            address = json_data.getString("address");
                            uid = json_data.getString("uid");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    Status = ""; // an unreadable answer opens neither dialog
                }


                // The dialog is built only after parsing ends, so a failed parse has already
                // cleared Status and skips this branch.
                if (Status.equalsIgnoreCase("True")) {

                    dialogViewMore = new Dialog(mContext);
                    dialogViewMore.getWindow();
                    dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogViewMore.setContentView(R.layout.dialog_viewmore);
                    dialogViewMore.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The dialog cannot be cancelled by back or an outside tap; btn_close is the
                    // only way to dismiss it.
                    dialogViewMore.setCancelable(false);
                    dialogViewMore.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    ImageView btn_close = dialogViewMore.findViewById(R.id.btn_close);
                    ImageView iv_logo = dialogViewMore.findViewById(R.id.iv_logo);
                    ImageView whatsandroid_action = dialogViewMore.findViewById(R.id.imgWhtasandroidAction);
                    ImageView phonebook_action = dialogViewMore.findViewById(R.id.imgPhonebookAction);
                    ImageView phone_action = dialogViewMore.findViewById(R.id.imgCallAction);
                    ImageView email_action = dialogViewMore.findViewById(R.id.imgEmailAction);
                    ImageView share_action = dialogViewMore.findViewById(R.id.imgShareAction);
                    TextView tv_name1 = dialogViewMore.findViewById(R.id.tv_name1);
                    TextView tv_website1 = dialogViewMore.findViewById(R.id.tv_website1);
                    TextView tv_contact1 = dialogViewMore.findViewById(R.id.tv_contact1);
                    TextView tv_email1 = dialogViewMore.findViewById(R.id.tv_email1);
                    TextView tv_city1 = dialogViewMore.findViewById(R.id.tv_city1);
                    TextView apitype1 = dialogViewMore.findViewById(R.id.tv_APIType1);
                    TextView tv_address1 = dialogViewMore.findViewById(R.id.tv_address1);
                    TextView tv_about1 = dialogViewMore.findViewById(R.id.tv_about1);
                    TextView tv_viewcommissionSearch = dialogViewMore.findViewById(R.id.tv_viewcommissionsearch);
                    TextView tv_viewcommissionExpect = dialogViewMore.findViewById(R.id.tv_viewcommissionexpect);


                    // The stored user type picks which commission links are visible; any other
                    // value leaves both as the layout defines them.
                    if (Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("Both")) {
                        tv_viewcommissionSearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionExpect.setVisibility(View.VISIBLE);
                    } else if (Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("User")) {
                        tv_viewcommissionSearch.setVisibility(View.VISIBLE);
                        tv_viewcommissionExpect.setVisibility(View.GONE);
                    } else if (Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("Provider")) {
                        tv_viewcommissionSearch.setVisibility(View.GONE);
                        tv_viewcommissionExpect.setVisibility(View.VISIBLE);
                    }
                    tv_viewcommissionSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // uid is read when the link is tapped; "User" or "Provider" goes into
                            // the commission URL's usertype placeholder.
                            openCommisionDialog(uid, "User");
                        }
                    });

                    tv_viewcommissionExpect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openCommisionDialog(uid, "Provider");
                        }
                    });
                    // clogo is a path relative to the base URL, joined with "/"; disk caching is
                    // off, so a changed logo is fetched again instead of served from disk.
                    Glide.with(mContext).load(Constants.BASE_URL + "/" + clogo).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_logo);
                    tv_name1.setText(username);
                    tv_website1.setText(website);
                    tv_contact1.setText(mobilenumber);
                    tv_email1.setText(email);
                    tv_city1.setText(city);
                    apitype1.setText(apitype);
                    tv_address1.setText(address);
                    tv_about1.setText(remark);

                    btn_close.setOnClickListener(new View.OnClickListener() {

                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View v) {

                            dialogViewMore.dismiss();
                        }
                    });

                    // Listeners attached after show() still catch every tap, because taps are
                    // delivered on this same main thread only after this method returns.
                    dialogViewMore.show();


                    whatsandroid_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The intent is limited by setPackage to one messaging app; if that
                            // app is not installed resolveActivity returns null and the tap does
                            // nothing.
                            PackageManager packageManager = mContext.getPackageManager();
                            Intent i = new Intent(Intent.ACTION_VIEW);

                            try {
                                String url = "https://api.whatsapp.com/send?phone=" + mobilenumber;
                                i.setPackage("com.whatsapp");
                                i.setData(Uri.parse(url));
                                if (i.resolveActivity(packageManager) != null) {
                                    mContext.startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    phonebook_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the contact-insert screen with the phone number prefilled; the
                            // user still confirms the save.
                            Intent i = new Intent(Intent.ACTION_INSERT);
                            i.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            i.putExtra(ContactsContract.Intents.Insert.PHONE, mobilenumber);
                            mContext.startActivity(i);
                        }
                    });

                    phone_action.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View v) {

                            // ACTION_DIAL only fills in the dialer, so no call-phone permission is
                            // needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + mobilenumber));
                            mContext.startActivity(intent);
                        }
                    });

                    email_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Checks the displayed text, which setText filled from the same email
                            // field, so an empty address shows the toast.
                            if (tv_email1.getText().length() <= 0) {
                                Toast.makeText(mContext, "Email not available", Toast.LENGTH_SHORT).show();
                            } else {
                                // Uri.fromParts builds the mailto URI and encodes the address.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", email, null));
                                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
                                mContext.startActivity(intent);
                            }
                        }
                    });

                    share_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A new popup is built on every tap and kept in the field, replacing
                            // any earlier one.
                            popup = new PopupMenu(mContext, view);
                            //inflating menu from xml resource
                            popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
                            //adding click listener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_image:

                                            try {

                                                // If getDrawingCache returns null, compress throws a
                                                // NullPointerException that this catch logs; a
                                                // missing FileProvider path lands here too.
                                                Bitmap bitmap = takeScreenshot();
                                                saveBitmap(bitmap);

                                            } catch (Exception e) {
                                                Log.e(TAG, "Exception..... " + e);
                                            }

                                            return true;
                                        case R.id.action_text:

                                            // The text uses the fields as they stand when the menu
                                            // item is tapped.
                                            String share = "'Example App Information'" + "\nName: " +  username +
                                                    "\nWebsite: " + website +  "\nContact: " +  mobilenumber  + "\nEmail: " +  email +
                                                    "\nCircle: " +  city ;

                                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            sharingIntent.putExtra(Intent.EXTRA_TEXT, share);
                                            mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                                            return true;
                                    }
                                    // Items other than the two handled ones are not consumed.
                                    return false;
                                }
                            });
                            //displaying the popup
                            popup.show();

                        }
                    });

                } else if (Status.equalsIgnoreCase("false")) {
                    Utils.showInvalidImeiDialog((Activity) mContext);
                }
            }
        }
    }

    /**
     * Captures the root view of dialogViewMore's window through the drawing cache, so whatever
     * that dialog shows at that moment is what gets captured.
     */
    public Bitmap takeScreenshot() {
        View rootView = dialogViewMore.findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes the bitmap as a JPEG under a folder on external storage named by the current time,
     * then offers it to other apps through a chooser.
     */
    public void saveBitmap(Bitmap bitmap) {
        Date now = new Date();

        // mkdirs creates the folder and any missing parents on the first save.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rechargeGrid";
        File outputFile = new File(mPath);
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }

        // HH is the 24-hour field, so only two saves in the same second share a name; FileOutputStream
        // truncates, so the later write replaces the earlier file.
        String path = mPath + "/" + DateFormat.format("yyyy_MM_dd_HH_mm_ss", now) + ".jpg";
        File outfile = new File(path);

        try (FileOutputStream outputStream = new FileOutputStream(outfile)) {
            // Quality 100 keeps the most detail JPEG allows, though the format is still lossy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();


            Toast.makeText(mContext, "Screenshot saved...", Toast.LENGTH_SHORT).show();
            Log.e(TAG,"path... "+ outfile);
            // getUriForFile throws IllegalArgumentException unless Constants.FILE_PROVIDER matches
            // a declared provider whose paths cover this folder; that exception is not caught here
            // and reaches the menu handler's catch.
            Uri uri = FileProvider.getUriForFile(mContext, Constants.FILE_PROVIDER, outfile);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "");
            share.putExtra(Intent.EXTRA_TEXT, "");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the receiving app could not read the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                mContext.startActivity(Intent.createChooser(share, "Share Screenshot"));

            } catch (ActivityNotFoundException ex) {
                // A device with no app that accepts image shares gets a toast instead of a crash.
                Toast.makeText(mContext, "No App Available", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException because it is a subclass;
            // both are only logged.
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }
}
