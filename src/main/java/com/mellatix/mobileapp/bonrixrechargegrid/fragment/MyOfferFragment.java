/*
 * Shows the user's commission offers in a searchable, pull-to-refresh list and lets the user add,
 * edit, delete, publish and share them through dialogs. Each server action fills the placeholders
 * of a Constants URL template, stores the result in a String field, and starts an AsyncTask whose
 * doInBackground sends a GET to that field, so the field must be set before execute. The offers
 * loaded by AsyncGetAllUser are kept in getviewSellRequestList, which feeds the main list adapter
 * and also the all-commission dialog used for image and text sharing. Once a non-null response has
 * been handled, the add, delete and publish tasks replace the fragment with a new instance, which
 * reloads the list, and the edit task does the same unless the message is the invalid-user text.
 * Image sharing draws the dialog header and every list row into one bitmap and saves it as a JPEG
 * on external storage, then either opens a share chooser or uploads the file with a multipart
 * POST.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellatix.mobileapp.bonrixrechargegrid.CustomViews.MovableFloatingActionButton;
import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.CustomAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.CustomAdapter2;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommisionSearchModel;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyOfferFragment extends BaseFragment implements View.OnClickListener {

    /**
     * dialogViewMore is reassigned by both the row share dialog and the publish dialog, so
     * takeScreenshot captures whichever of the two was opened last. dialogEdit is read by
     * AsyncUpdateCommision's result handler, which dismisses it.
     */
    Dialog dialogViewMore, dialogEdit, dialogallCommision;
    Activity activity;
    /**
     * Each URL field holds one fully built request. A dialog or helper fills the placeholders of a
     * Constants template and stores the result here, and the matching AsyncTask reads the field in
     * doInBackground. The field must therefore be assigned before execute, and building another
     * request of the same kind before the task runs replaces what it will send.
     */
    public String userProfileURL, userListURL, editCommissionUrl, loadServiceUrl, addServiceCommision, ViewDeatisForSingleUser, publishTextCommisionURL;
    public String TAG = "MyOfferFragment";
    Dialog dialogAddCommission;
    MyOfferAdapter myOfferAdapter;
    MyOfferAdapterNEW myOfferAdapterNEW;
    /**
     * Entries for the service spinner in the add dialog. AsyncLoadServiceName rebuilds the list
     * with the prompt "Select Service" at index 0, and the save button rejects that prompt by its
     * text.
     */
    ArrayList<String> service;
    /**
     * Offers from the most recent list response. AsyncGetAllUser assigns a new list to this field
     * rather than changing the old one, so an adapter built earlier keeps the rows it was given,
     * while the all-commission dialog and the text share read the field as it is now.
     */
    public ArrayList<CommisionSearchModel> getviewSellRequestList = new ArrayList<>();
    private SharedPreferences mPrefs;
    private EditText et_search;
    public ListView rv_userList;
    /**
     * movableFloatingActionButton opens the add dialog and fab_share opens the all-commission
     * dialog; onClick tells them apart by comparing the clicked view with these references.
     */
    MovableFloatingActionButton movableFloatingActionButton, fab_share;
    /**
     * Holds the most recently created popup menu. Each menu button builds a new one and stores it
     * here before showing it.
     */
    public PopupMenu popup;
    /**
     * File URI of the last JPEG written by saveBitmap. PostTaskUploadfile reads its path on the
     * background thread, so saveBitmap sets it before starting that task.
     */
    Uri uri;
    /**
     * Created in PostTaskUploadfile.onPreExecute and dismissed from doFileUpload on both the
     * success path and the exception path.
     */
    ProgressDialog mProgressDialog;
    AlertDialog.Builder alertDialog;
    public String deleteCommision;
    Spinner spinner_service, spinner_servicetype;
    /**
     * Choices for the service-type spinner. Index 0 is a prompt that the save button rejects. Any
     * other entry goes into the add request exactly as written here, without URL encoding.
     */
    static final String[] Services_Type = new String[]{"Select ServiceType", "RR", "STV", "DTH", "BP", "PP", "LL"};
    ImageView settings_image;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    TextView tv_email, tv_mobile, tv_website;
    /**
     * Profile values written by AsyncProfileInfo, which runs only from the all-commission dialog.
     * They are null until that response has been parsed, and the text share and the row dialog's
     * chat, contact, call and email buttons read them as they are at that moment.
     */
    public String username, status, mobilenumber, email, address, city, website, clogo;
    /**
     * Every task that parses a Status/Message response overwrites these two fields, so a handler
     * must read them in the same onPostExecute that set them.
     */
    public String Status, Message;
    public String usertype, apitype, remark;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view, hides the activity's search icon because this screen has its own search
     * box, wires the views and starts the first offer load for the "PROVIDER" user type.
     * initComponent runs before addComponent because addComponent attaches listeners to the
     * buttons that initComponent looks up.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_myoffer, container, false);
        Constants.POSITION = 5;
        activity = getActivity();
        mPrefs = getActivity().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        HomeActivity.img_search.setVisibility(View.GONE);
        initComponent(v);
        addComponent();
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.myoffer);
        CommisionList("PROVIDER");
        return v;
    }

    private void addComponent() {
        movableFloatingActionButton.setOnClickListener(this);
        fab_share.setOnClickListener(this);
    }

    /**
     * Fills the list URL template with the values from Utils.getIMEI and Utils.getUsertID and the
     * given user type, stores the result in userListURL and starts AsyncGetAllUser. The URL is
     * stored even when the network check fails, in which case only a toast is shown. The swipe
     * refresh reuses userListURL as stored here, so this method must have run once before a
     * refresh can send a request.
     */
    public void CommisionList(String usertype) {
        userListURL = Constants.BASE_URL + Constants.getCommisionURL
                .replace("<imei>", Utils.getIMEI(getActivity()))
                .replace("<usertype>", usertype)
                .replace("<pid>", Utils.getUsertID(getActivity()));
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncGetAllUser().execute();
        }
    }

    private void initComponent(View v) {
        rv_userList = (ListView) v.findViewById(R.id.rv_category);
        et_search = (EditText) v.findViewById(R.id.et_search);
        movableFloatingActionButton = (MovableFloatingActionButton) v.findViewById(R.id.fab);
        fab_share = (MovableFloatingActionButton) v.findViewById(R.id.fab_share);

        // The search box filters only myOfferAdapter, which exists only after the first response
        // that has at least one offer. Text typed before then filters nothing, and a later load
        // that creates a new adapter does not apply the text already in the box.
        et_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (myOfferAdapter != null) {
                    myOfferAdapter.getFilter().filter(s);
                }
            }
        });
        swiperefresh(v);
    }

    /**
     * Pull-to-refresh hides its own spinner after 100 ms and then sends the list request again.
     * Progress is then shown by the loading dialog of AsyncGetAllUser instead.
     */
    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator is hidden before the request, so it never waits on the
                        // network. A second pull while a load is still running starts another
                        // AsyncGetAllUser.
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
     * Two separate checks against the stored button references; a click on any other view does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == movableFloatingActionButton) {
            openAddCommissionDialog();
        }
        if (v == fab_share) {
            openAllCommissionDialog();
        }
    }


    // Renders every row of the list (not only the visible ones) into one tall bitmap.
    public Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        final ListAdapter adapter = listView.getAdapter();
        final int itemscount = adapter.getCount();
        final List<Bitmap> bmps = new ArrayList<>();
        int allItemsHeight = 0;
        for (int i = 0; i < itemscount; i++) {
            // Passing null as convertView makes the adapter inflate a new row for every position,
            // so each row is measured and cached on its own without touching the rows on screen.
            final View childView = adapter.getView(i, null, listView);
            // Rows are measured at the list's current width with unbounded height, so each one
            // takes its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            childView.measure(widthSpec, heightSpec);
            childView.layout(0, 0, childView
                    .getMeasuredWidth(), childView.getMeasuredHeight());
            // The drawing cache of each row is kept and its height is added to the total. For
            // example, rows of 120, 120 and 80 pixels give a total of 320.
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allItemsHeight += childView.getMeasuredHeight();
        }
        // The target bitmap is as wide as the list and as tall as all rows together. When there
        // are no rows, either the missing adapter or Bitmap.createBitmap with a height of 0
        // throws, and the share menu's catch logs the exception.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(),
                allItemsHeight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigbitmap);
        Paint paint = new Paint();
        int iHeight = 0;
        // Rows are drawn top to bottom at a running offset; with the heights above they start at y
        // = 0, 120 and 240. Each row bitmap is recycled once drawn, so only the returned bitmap is
        // still usable.
        for (int j = 0; j < bmps.size(); j++) {
            Bitmap bmp = bmps.get(j);
            bigCanvas.drawBitmap(bmp, 0f,
                    iHeight, paint);
            iHeight += bmp.getHeight();
            bmp.recycle();
        }
        return bigbitmap;
    }

    /**
     * Builds the add dialog. It is not cancelable, so it closes only through the close or cancel
     * buttons or when AsyncAddCommision handles its response. The service spinner starts empty and
     * is filled when AsyncLoadServiceName finishes. That task writes into the spinner_service
     * field, which is why the field is assigned before the task is started.
     */
    private void openAddCommissionDialog() {
        dialogAddCommission = new Dialog(getActivity());
        dialogAddCommission.getWindow();
        dialogAddCommission.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddCommission.setContentView(R.layout.dialog_addcommission);
        dialogAddCommission.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogAddCommission.setCancelable(false);
        Window window = dialogAddCommission.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        ImageView iv_close = (ImageView) dialogAddCommission.findViewById(R.id.btn_close);
        Button btn_save = (Button) dialogAddCommission.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialogAddCommission.findViewById(R.id.btn_cancel);
        EditText tv_comission = (EditText) dialogAddCommission.findViewById(R.id.tv_name1);
        EditText tv_minamount = (EditText) dialogAddCommission.findViewById(R.id.tv_website1);
        EditText tv_notes = (EditText) dialogAddCommission.findViewById(R.id.tv_contact1);
        spinner_service = (Spinner) dialogAddCommission.findViewById(R.id.spinner_service);
        spinner_servicetype = (Spinner) dialogAddCommission.findViewById(R.id.spinner_servicetype);

        // The type spinner is filled at once from the fixed Services_Type array, while the service
        // spinner waits for the server list.
        CustomAdapter customAdapter = new CustomAdapter(getActivity(), R.layout.spinner, Services_Type);
        spinner_servicetype.setAdapter(customAdapter);

        loadServiceUrl = Constants.BASE_URL + Constants.serviceNameURl;
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncLoadServiceName().execute();
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddCommission.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddCommission.dismiss();
            }
        });

        // The checks run in a fixed order (service, type, commission, minimum amount, notes) and
        // stop at the first failure. The two spinner checks show a toast, and the text checks put
        // an error on the field. A value passes if it is non-empty after trimming; nothing here
        // checks that the amounts are numeric.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comitionString = tv_comission.getText().toString().trim();
                String minArmountString = tv_minamount.getText().toString().trim();
                String notesString = tv_notes.getText().toString().trim();
                String serviceName = spinner_service.getSelectedItem().toString().trim();
                String serviceType = spinner_servicetype.getSelectedItem().toString().trim();

                if (serviceName.equalsIgnoreCase("Select Service")) {
                    Toast.makeText(getActivity(), "Select Valid Service", Toast.LENGTH_SHORT).show();
                } else {
                    if (serviceType.equalsIgnoreCase("Select ServiceType")) {
                        Toast.makeText(getActivity(), "Select Valid Service", Toast.LENGTH_SHORT).show();
                    } else {
                        if (comitionString.length() == 0) {
                            tv_comission.setError("Valid Commission");
                        } else {
                            if (minArmountString.length() == 0) {
                                tv_minamount.setError("Valid Min Amount");
                            } else {
                                if (notesString.length() == 0) {
                                    tv_notes.setError("Valid Notes");
                                } else {
                                    // The service name and the remark are URL-encoded. Type, commission
                                    // and minimum amount are inserted into the query exactly as
                                    // selected or typed.
                                    addServiceCommision = Constants.BASE_URL + Constants.addCommission
                                            .replace("<service>", URLEncoder.encode(serviceName))
                                            .replace("<servicetype>", serviceType)
                                            .replace("<commission>", URLEncoder.encode(comitionString))
                                            .replace("<minimumcrd>", URLEncoder.encode(minArmountString))
                                            .replace("<imei>", Utils.getIMEI(getActivity()))
                                            .replace("<remark>", URLEncoder.encode(notesString))
                                            .replace("<userid>", Utils.getUsertID(getActivity()))
                                            .replace("<usertype>", "PROVIDER");
                                    // The URL is kept in addServiceCommision before the network
                                    // check, and AsyncAddCommision sends that stored value. The
                                    // dialog stays open until the response is handled.
                                    if (!Utils.isNetworkAvailable(getActivity())) {
                                        Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        new AsyncAddCommision().execute();
                                    }
                                }
                            }
                        }
                    }

                }


            }
        });

        dialogAddCommission.show();

    }


    /**
     * Opens a dialog that shows the user's header and every current offer so they can be shared or
     * published. The dialog is shown before its views are bound, and the profile request starts
     * each time it opens. The e-mail, mobile, website and logo fill in only when AsyncProfileInfo
     * returns. The list uses a second adapter over getviewSellRequestList, so it shows whatever
     * the last list load produced.
     */
    @SuppressLint("RestrictedApi")
    private void openAllCommissionDialog() {
        dialogallCommision = new Dialog(getActivity());
        dialogallCommision.getWindow();
        dialogallCommision.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogallCommision.setContentView(R.layout.dialog_allcommision);
        dialogallCommision.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogallCommision.setCancelable(true);
        Window window = dialogallCommision.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        dialogallCommision.show();
        Log.e(TAG, "uname   " + Utils.getPrefUserName(getActivity()));
        Log.e(TAG, "type   " + Utils.getPrefUserType(getActivity()));
        // The header block with the title, logo and contact fields. Its drawing cache becomes the
        // top part of the shared image.
        final RelativeLayout relativeLayout = (RelativeLayout) dialogallCommision.findViewById(R.id.ss);
        TextView tv_title = (TextView) dialogallCommision.findViewById(R.id.tv_title);
        settings_image = (ImageView) dialogallCommision.findViewById(R.id.settings_image);
        tv_mobile = (TextView) dialogallCommision.findViewById(R.id.tv_mobile);
        tv_website = (TextView) dialogallCommision.findViewById(R.id.tv_website);
        tv_email = (TextView) dialogallCommision.findViewById(R.id.tv_email);
        getProfileInfo();


        final MovableFloatingActionButton imgShare = (MovableFloatingActionButton) dialogallCommision.findViewById(R.id.imgShareAction);
        // The title is the stored user name followed by the user type in parentheses, in the form
        // "NAME( TYPE )".
        tv_title.setText(Utils.getPrefUserName(getActivity()) + "( " + Utils.getPrefUserType(getActivity()) + " )");
        final ListView ll_myComission = (ListView) dialogallCommision.findViewById(R.id.rv_category);
        imgShare.setVisibility(View.VISIBLE);
        // With no offers, only a toast is shown and the list gets no adapter, so a later image
        // share from this dialog throws inside getWholeListViewItemsToBitmap and the exception is
        // only logged.
        if (getviewSellRequestList.size() <= 0) {
            Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
        } else {
            myOfferAdapterNEW = new MyOfferAdapterNEW(getActivity(), getviewSellRequestList);
            ll_myComission.setAdapter(myOfferAdapterNEW);
            myOfferAdapterNEW.notifyDataSetChanged();
        }


        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the share button creates a new popup menu and stores it in popup.
                popup = new PopupMenu(getActivity(), v);
                popup.getMenuInflater().inflate(R.menu.specialshare_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The two image items build the same picture, with the header on top and
                        // all offer rows below it. action_image saves the picture and opens a
                        // share chooser; action_publishimage saves it and uploads it. The share
                        // button is hidden before the capture and is not shown again while this
                        // dialog stays open.
                        switch (item.getItemId()) {
                            case R.id.action_image:
                                try {
                                    imgShare.setVisibility(View.GONE);
                                    relativeLayout.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
                                    Bitmap listBitmap = getWholeListViewItemsToBitmap(ll_myComission);
                                    Bitmap combineBitmap = combineImageIntoOne(bitmap, listBitmap);
                                    saveBitmapShare(combineBitmap);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception..... " + e);
                                }
                                return true;
                            case R.id.action_publishimage:
                                try {
                                    imgShare.setVisibility(View.GONE);
                                    relativeLayout.setDrawingCacheEnabled(true);
                                    Bitmap bitmap1 = Bitmap.createBitmap(relativeLayout.getDrawingCache());
                                    Bitmap listBitmap = getWholeListViewItemsToBitmap(ll_myComission);
                                    Bitmap combineBitmap = combineImageIntoOne(bitmap1, listBitmap);
                                    saveBitmap(combineBitmap);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception..... " + e);
                                }
                                return true;
                            case R.id.action_text:
                                // Builds one text block: a header with symbol characters and the
                                // profile name, mobile, website and e-mail, then one block per
                                // offer ending in a dashed line. Two offers give the header
                                // followed by two such blocks. The header values come from the
                                // profile fields and are null until the profile response has
                                // arrived.
                                StringBuffer finalShowText = new StringBuffer();
                                finalShowText.append("\u269bMy Offer Commission\u269b" + "\n\n\ud83d\udeb9" + username
                                        + "\n\ud83d\udcf1" + mobilenumber + "\n\ud83c\udfee" + website + "\n\ud83d\udce7" + email + "\n");

                                for (int i = 0; i < getviewSellRequestList.size(); i++) {
                                    finalShowText.append("Service : " + getviewSellRequestList.get(i).getServicename()
                                            + "\n" + "Service Type : " + getviewSellRequestList.get(i).getServicetype()
                                            + "\n" + "Commission : " + getviewSellRequestList.get(i).getCommission()
                                            + "\n" + "Min Recharge : " + getviewSellRequestList.get(i).getMinrecharge()
                                            + "\n---------------------------------------\n");
                                }
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, finalShowText.toString());
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                return true;
                            // The same text as the share option goes to the server instead of a
                            // chooser. URLEncoder.encode turns spaces into "+" and line breaks
                            // into "%0A", so the multi-line text fits into one query value. The
                            // user id is encoded as well, while the user type and the getIMEI
                            // value are inserted as they are.
                            case R.id.action_publishtext:
                                StringBuffer finalPublishText = new StringBuffer();
                                finalPublishText.append("\u269bMy Offer Commission\u269b" + "\n\n\ud83d\udeb9" + username
                                        + "\n\ud83d\udcf1" + mobilenumber + "\n\ud83c\udfee" + website + "\n\ud83d\udce7" + email + "\n");
                                for (int i = 0; i < getviewSellRequestList.size(); i++) {
                                    finalPublishText.append("Service : " + getviewSellRequestList.get(i).getServicename()
                                            + "\n" + "Service Type : " + getviewSellRequestList.get(i).getServicetype()
                                            + "\n" + "Commission : " + getviewSellRequestList.get(i).getCommission()
                                            + "\n" + "Min Recharge : " + getviewSellRequestList.get(i).getMinrecharge()
                                            + "\n---------------------------------------\n");
                                }

                                publishTextCommisionURL = Constants.BASE_URL + Constants.publishTextCommission
                                        .replace("<usertype>", Utils.getPrefUserType(getActivity()))
                                        .replace("<imei>", Utils.getIMEI(getActivity()))
                                        .replace("<message>", URLEncoder.encode(finalPublishText.toString()))
                                        .replace("<userid>", URLEncoder.encode(Utils.getUsertID(getActivity())));
                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    new AsyncPublishTextCommision().execute();
                                }
                                return true;
                        }
                        return false;
                    }
                });
                popup.show();

            }
        });


    }

    /**
     * Stacks the two bitmaps vertically into a new ARGB_8888 bitmap as wide as the wider input and
     * as tall as both together; a 1080×200 header over a 1080×960 list gives 1080×1160. The width
     * is set only while comparing the first pair, and with exactly two inputs that covers both. A
     * narrower input is drawn at the left edge. Both inputs are recycled after drawing, so callers
     * must not use them afterwards.
     */
    private Bitmap combineImageIntoOne(Bitmap bitmap, Bitmap listBitmap) {
        ArrayList<Bitmap> combineBitmap = new ArrayList<>();
        combineBitmap.clear();
        combineBitmap.add(bitmap);
        combineBitmap.add(listBitmap);

        int w = 0, h = 0;
        for (int i = 0; i < combineBitmap.size(); i++) {
            if (i < combineBitmap.size() - 1) {
                w = combineBitmap.get(i).getWidth() > combineBitmap.get(i + 1).getWidth()
                        ? combineBitmap.get(i).getWidth()
                        : combineBitmap.get(i + 1).getWidth();
            }
            h += combineBitmap.get(i).getHeight();
        }

        Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);

        int top = 0;
        Paint paint = new Paint();
        for (int i = 0; i < combineBitmap.size(); i++) {
            Bitmap data1 = combineBitmap.get(i);
            canvas.drawBitmap(data1, 0f, top, paint);
            top += data1.getHeight();
            data1.recycle();
        }
        return temp;
    }

    /**
     * Builds the profile URL from the getIMEI and getUsertID values and starts AsyncProfileInfo,
     * which later fills the header views of the all-commission dialog. When offline, only a toast
     * appears and the views keep their layout values.
     */
    private void getProfileInfo() {
        userProfileURL = Constants.BASE_URL + Constants.myProfileURL
                .replace("<imei>", Utils.getIMEI(getActivity()))
                .replace("<userid>", Utils.getUsertID(getActivity()));
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncProfileInfo().execute();
        }
    }

    /**
     * Replaces whatever is in the container with the given fragment, using the slide animations.
     * The transaction is not added to the back stack, so Back does not return to the replaced
     * instance.
     */
    void replaceFragment1(final Fragment fragment, int containerID, String str) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(containerID, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Adapter for the main offer list. items is what the list shows and itemCopy is the full list
     * the adapter was built with. Both start as the same list object, and the filter always
     * searches itemCopy, so clearing the search brings back every row.
     */
    public class MyOfferAdapter extends BaseAdapter {
        private Activity activity;
        private List<CommisionSearchModel> items;
        private List<CommisionSearchModel> itemCopy;
        private LayoutInflater inflater;

        public MyOfferAdapter(Activity activity, List<CommisionSearchModel> items) {
            this.activity = activity;
            this.items = items;
            this.itemCopy = items;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * getItem and getItemId return fixed values, so code that needs a row's data reads items
         * directly, as getView does.
         */
        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A recycled row view is reused, but every field and listener is set again below, so a
            // recycled row never keeps the previous position's text or model.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.myoffer_row, null);
            final TextView tv_servicename = (TextView) convertView.findViewById(R.id.tv_servicename);
            final TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            final TextView tv_servicetype = (TextView) convertView.findViewById(R.id.tv_servicetype);
            final TextView tv_commision = (TextView) convertView.findViewById(R.id.tv_commision);
            final TextView tv_minrechage = (TextView) convertView.findViewById(R.id.tv_minrechage);
            final TextView tv_viewmore = (TextView) convertView.findViewById(R.id.tv_viewmore);
            final TextView tv_share = (TextView) convertView.findViewById(R.id.tv_share);

            final CommisionSearchModel model = items.get(position);
            tv_servicename.setText(model.getServicename());
            tv_commision.setText(model.getCommission());
            tv_servicetype.setText(model.getServicetype());
            tv_minrechage.setText(model.getMinrecharge());
            tv_username.setText(model.getUsername());

            // Each bind attaches new listeners that capture this position's model, so the row
            // menu's publish, edit and delete act on the offer shown in that row. Edit and delete
            // pass the offer's comid into their request URLs.
            tv_viewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup = new PopupMenu(getActivity(), v);
                    popup.getMenuInflater().inflate(R.menu.action_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.action_publish:
                                    openPublishDialog(model.getCommission(),
                                            model.getMinrecharge(),
                                            model.getServicename(),
                                            model.getServicetype(),
                                            model.getNotes());
                                    return true;
                                case R.id.action_edit:
                                    openEditDialog(model.getCommission(),
                                            model.getMinrecharge(),
                                            model.getNotes(),
                                            model.getComid());
                                    return true;
                                case R.id.action_delete:
                                    openDeleteDialog(model.getComid());
                                    return true;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            });
            // Opens a non-cancelable detail dialog for this offer. The commission, minimum
            // recharge, service name, service type and notes go into tv_name1, tv_website1,
            // tv_contact1, tv_email1 and tv_city1, in that order. The contact buttons use the
            // profile fields mobilenumber and email, not values from the row.
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogViewMore = new Dialog(getActivity());
                    dialogViewMore.getWindow();
                    dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogViewMore.setContentView(R.layout.dialog_share);
                    dialogViewMore.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialogViewMore.setCancelable(false);
                    Window window = dialogViewMore.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.windowAnimations = R.style.DialogAnimation;
                    ImageView iv_close = (ImageView) dialogViewMore.findViewById(R.id.btn_close);
                    TextView tv_logo = (TextView) dialogViewMore.findViewById(R.id.iv_logo);
                    final ImageView imgWhtsapp = (ImageView) dialogViewMore.findViewById(R.id.imgWhtasandroidAction);
                    final ImageView imgPhone = (ImageView) dialogViewMore.findViewById(R.id.imgPhonebookAction);
                    final ImageView imgCall = (ImageView) dialogViewMore.findViewById(R.id.imgCallAction);
                    final ImageView imgEmail = (ImageView) dialogViewMore.findViewById(R.id.imgEmailAction);
                    final ImageView imgShare = (ImageView) dialogViewMore.findViewById(R.id.imgShareAction);
                    TextView tv_name1 = (TextView) dialogViewMore.findViewById(R.id.tv_name1);
                    TextView tv_website1 = (TextView) dialogViewMore.findViewById(R.id.tv_website1);
                    TextView tv_contact1 = (TextView) dialogViewMore.findViewById(R.id.tv_contact1);
                    TextView tv_email1 = (TextView) dialogViewMore.findViewById(R.id.tv_email1);
                    TextView tv_city1 = (TextView) dialogViewMore.findViewById(R.id.tv_city1);

                    tv_name1.setText(model.getCommission());
                    tv_website1.setText(model.getMinrecharge());
                    tv_contact1.setText(model.getServicename());
                    tv_email1.setText(model.getServicetype());
                    tv_city1.setText(model.getNotes());

                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(View v) {
                            dialogViewMore.dismiss();
                        }
                    });
                    // The dialog is shown before the button listeners are attached. They are in
                    // place before any tap can arrive because all of this runs inside one click
                    // handler on the UI thread.
                    dialogViewMore.show();
                    // Opens a chat link for mobilenumber through an explicit app package. When no
                    // installed activity resolves the intent, nothing happens, and any exception
                    // is only printed.
                    imgWhtsapp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PackageManager packageManager = getActivity().getPackageManager();
                            Intent whatsApp = new Intent(Intent.ACTION_VIEW);
                            try {
                                String url = "https://api.whatsapp.com/send?phone=" + mobilenumber;
                                whatsApp.setPackage("com.whatsapp");
                                whatsApp.setData(Uri.parse(url));
                                if (whatsApp.resolveActivity(packageManager) != null) {
                                    getActivity().startActivity(whatsApp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Opens the system insert-contact screen with mobilenumber prefilled in the
                    // phone field; the user still confirms the save there.
                    imgPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mobilenumber);
                            startActivity(contactIntent);
                        }
                    });

                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so starting it needs no call permission.
                    imgCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onClick(View view) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + mobilenumber));
                            startActivity(callIntent);

                        }
                    });

                    // An empty or null email shows a toast instead of starting a mail app.
                    // Otherwise a mailto intent is sent with the app name as the subject.
                    imgEmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(email)) {
                                Toast.makeText(getActivity(), "Email not available", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", email, null));
                                Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                startActivity(Email);
                            }
                        }
                    });

                    imgShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            popup = new PopupMenu(getActivity(), v);
                            popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        // The image item captures the whole window of this detail
                                        // dialog through takeScreenshot, saves it as a JPEG and
                                        // starts the upload. Failures are only logged.
                                        case R.id.action_image:
                                            try {
                                                Bitmap b = takeScreenshot();
                                                saveBitmap(b);
                                            } catch (Exception e) {
                                                Log.e(TAG, "Exception..... " + e);
                                            }
                                            return true;
                                        // The text item shares a fixed title line plus this
                                        // offer's commission, minimum amount, service name and
                                        // service type through the system chooser. Nothing is sent
                                        // to the server.
                                        case R.id.action_text:
                                            String show_text = "'Acme TopUp Information'" + "\n" + "Commission: " + model.getCommission() + "\n" + "Min Amount: " + model.getMinrecharge() + "\n" + "Sevice Name: " + model.getServicename() + "\n" + "Sevice Type: " + model.getServicetype();
                                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, show_text);
                                            startActivity(Intent.createChooser(sharingIntent, "Share via"));

                                            return true;
                                    }
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            });
            return convertView;

        }

        /**
         * One filter per adapter, created on first use and reused for every later search.
         */
        Filter recordFilter;

        public Filter getFilter() {
            if (recordFilter == null)
                recordFilter = new RecordFilter();
            return recordFilter;
        }

        private class RecordFilter extends Filter {

            /**
             * performFiltering runs on a background thread, so it only reads itemCopy and builds a
             * new list. A row matches when its user name, service type or service name contains
             * the search text, ignoring case; for example, "dth" matches a row whose service type
             * is "DTH". A null or empty search returns itemCopy itself.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();


                System.out.println("filter text====" + constraint);
                if (constraint != null && constraint.length() != 0) {
                    List<CommisionSearchModel> pList = new ArrayList<CommisionSearchModel>();
                    for (int i = 0; i < itemCopy.size(); i++) {
                        if (itemCopy.get(i).getUsername().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                itemCopy.get(i).getServicetype().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                itemCopy.get(i).getServicename().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            pList.add(itemCopy.get(i));
                        }
                    }
                    results.values = pList;
                    results.count = pList.size();
                } else {
                    System.out.println("---------No need for filter--------");
                    results.values = itemCopy;
                    results.count = itemCopy.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    items = (List<CommisionSearchModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    items = (List<CommisionSearchModel>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Shows one offer with the user's name and logo, ready for publishing. Glide loads the logo
     * from BASE_URL plus "/" plus the stored logo path, with the disk cache turned off, so the
     * image is not kept on disk between openings. In the share menu, the image item saves and
     * uploads a window capture, and the text item sends the composed text with the publish URL.
     */
    private void openPublishDialog(String commision, String min_amount, String servicename, String servicetype, String notes) {

        dialogViewMore = new Dialog(getActivity());
        dialogViewMore.getWindow();
        dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogViewMore.setContentView(R.layout.dialog_publish);
        dialogViewMore.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogViewMore.setCancelable(false);
        Window window = dialogViewMore.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        final ImageView iv_close = (ImageView) dialogViewMore.findViewById(R.id.btn_close);
        final ImageView btn_Userlogo = (ImageView) dialogViewMore.findViewById(R.id.btn_userlogo);
        final TextView imgShare = (TextView) dialogViewMore.findViewById(R.id.imgShareAction);
        TextView tv_name1 = (TextView) dialogViewMore.findViewById(R.id.tv_name1);
        TextView tv_join = (TextView) dialogViewMore.findViewById(R.id.tv_jusernname);
        TextView tv_website1 = (TextView) dialogViewMore.findViewById(R.id.tv_website1);
        TextView tv_contact1 = (TextView) dialogViewMore.findViewById(R.id.tv_contact1);
        TextView tv_email1 = (TextView) dialogViewMore.findViewById(R.id.tv_email1);
        TextView tv_city1 = (TextView) dialogViewMore.findViewById(R.id.tv_city1);

        tv_name1.setText(commision);
        tv_website1.setText(min_amount);
        tv_contact1.setText(servicename);
        tv_email1.setText(servicetype);
        tv_city1.setText(notes);

        tv_join.setText(Utils.getPrefUserName(getActivity()));
        Glide.with(getActivity()).load(Constants.BASE_URL + "/"+Utils.getPrefMobileLogo(getActivity())).diskCacheStrategy(DiskCacheStrategy.NONE).into(btn_Userlogo);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                dialogViewMore.dismiss();
            }
        });
        dialogViewMore.show();
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup = new PopupMenu(getActivity(), v);
                popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.action_image:
                                try {
                                    Bitmap b = takeScreenshot();
                                    saveBitmap(b);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception..... " + e);
                                }
                                return true;
                            case R.id.action_text:
                                // The text item builds its message from stored preferences rather
                                // than the profile fields: the child user type, user name, mobile
                                // and website, then this offer's values. The message is
                                // URL-encoded into publishTextCommisionURL and sent by
                                // AsyncPublishTextCommision without being shown to the user first.
                                Log.e(TAG, "Utils.getPrefChildUserType(getActivity()..." + Utils.getPrefChildUserType(getActivity()));
                                String show_text = "'Acme TopUp Expectation'" + "\n" + "User  Name : " + Utils.getPrefChildUserType(getActivity()) + " : " + Utils.getPrefUserName(getActivity()) + "\n"
                                        + "Mobile Num : " + Utils.getPrefMobile(getActivity()) + "\n" + "Website : " + Utils.getPrefWebsite(getActivity()) + "\n"
                                        + "Commission(%): " + commision + "\n" + "Min Amount: " + min_amount + "\n" + "Sevice Name: " + servicename + "\n"
                                        + "Sevice Type: " + servicetype;
                                publishTextCommisionURL = Constants.BASE_URL + Constants.publishTextCommission
                                        .replace("<usertype>", Utils.getPrefUserType(getActivity()))
                                        .replace("<imei>", Utils.getIMEI(getActivity()))
                                        .replace("<message>", URLEncoder.encode(show_text))
                                        .replace("<userid>", URLEncoder.encode(Utils.getUsertID(getActivity())));
                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    new AsyncPublishTextCommision().execute();
                                }
                                return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Loads the offer list. doInBackground sends a GET to userListURL and joins every line of the
     * body with "\n". It returns null for an empty body or for any IOException, including a
     * malformed URL, and the finally block disconnects and closes the reader when they were
     * opened. The other tasks named Async in this class repeat this request code, each with its
     * own URL field.
     */
    public class AsyncGetAllUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Utils.showLoadingDialog here is paired with Utils.hideLoadingDialog at the start of
            // onPostExecute, which runs whether or not the request succeeded.
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                final URL url = new URL(userListURL);
                Log.e(TAG, "userListURL : " + userListURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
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
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {

                    // The field gets a fresh list before parsing. A response that fails halfway
                    // leaves it holding only the entries read so far, and a non-true status leaves
                    // it empty, while the list on screen keeps its previous adapter.
                    getviewSellRequestList = new ArrayList<CommisionSearchModel>();
                    getviewSellRequestList.clear();
                    JSONObject jsonObject = new JSONObject(s.trim());
                     Status = jsonObject.getString("Status");
                     Message = jsonObject.getString("Message");
                    if (Status.equalsIgnoreCase("true")){
                    JSONArray messagearray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < messagearray.length(); i++) {
                        final JSONObject mainTrans = messagearray.getJSONObject(i);
                        final CommisionSearchModel commisionSearchModel = new CommisionSearchModel();
                        commisionSearchModel.setMinrecharge(mainTrans.getString("minrecharge"));
                        commisionSearchModel.setServicetype(mainTrans.getString("servicetype"));
                        commisionSearchModel.setCommission(mainTrans.getString("commission"));
                        commisionSearchModel.setServicename(mainTrans.getString("servicename"));
                        commisionSearchModel.setUsername(mainTrans.getString("username"));
                        commisionSearchModel.setUid(mainTrans.getString("userid"));
                        commisionSearchModel.setNotes(mainTrans.getString("notes"));
                        commisionSearchModel.setComid(mainTrans.getString("comid"));
                        getviewSellRequestList.add(commisionSearchModel);
                    }
                    // When Data is empty, only a toast appears and the adapter is not replaced, so
                    // the previous rows stay visible even though getviewSellRequestList is now
                    // empty.
                    if (getviewSellRequestList.size() <= 0) {
                        Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                    } else {
                        // A new adapter is made on each load. The search box filter then uses this
                        // adapter, but text already typed is not applied to it.
                        myOfferAdapter = new MyOfferAdapter(getActivity(), getviewSellRequestList);
                        rv_userList.setAdapter(myOfferAdapter);
                        myOfferAdapter.notifyDataSetChanged();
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
     * Loads the service names for the add dialog's spinner, using the same GET code as the list
     * task. The list is filled from the "service" value of every Data entry, whatever the Status
     * value says.
     */
    public class AsyncLoadServiceName extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                final URL url = new URL(loadServiceUrl);
                Log.e(TAG, "loadServiceUrl : " + loadServiceUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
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
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    // The prompt goes in first, so it is the default selection. A response that
                    // fails to parse still leaves the prompt plus any names read before the
                    // failure, and those are put into the spinner.
                    service = new ArrayList<>();
                    service.clear();
                    service.add("Select Service");
                    JSONObject jsonObject = new JSONObject(s.trim());
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message");
                    JSONArray messagearray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < messagearray.length(); i++) {
                        final JSONObject mainTrans = messagearray.getJSONObject(i);
                        service.add(mainTrans.getString("service"));

                    }

                } catch (Exception ex) {
                    Log.e(TAG, "Exception.... " + ex);

                }
                if (service.size() <= 0) {
                    Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter is set on spinner_service as it is when the response arrives,
                    // which is the spinner of the add dialog opened most recently.
                    CustomAdapter2 customAdapter = new CustomAdapter2(getActivity(), R.layout.spinner, service);
                    spinner_service.setAdapter(customAdapter);
                }
            }
        }
    }


    /**
     * Sends the add request stored in addServiceCommision. For a non-null response, both outcomes
     * show Message, close the add dialog and put a new MyOfferFragment into R.id.container, whose
     * onCreateView loads the list again. A null result shows only the server-error toast and
     * leaves the dialog open.
     */
    public class AsyncAddCommision extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                final URL url = new URL(addServiceCommision);
                Log.e(TAG, "addServiceCommision : " + addServiceCommision);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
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
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {

                    JSONObject jsonObject = new JSONObject(s.trim());
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message");


                } catch (Exception ex) {
                    Log.e(TAG, "Exception.... " + ex);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }
                // Status and Message are shared fragment fields; a response that cannot be parsed
                // sets them to a failure with a server-error message.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogAddCommission.dismiss();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());
                } else {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogAddCommission.dismiss();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());
                }

            }
        }
    }

    /**
     * Loads the profile shown in the all-commission dialog. The status goes into the lowercase
     * status field, which doFileUpload also writes, and the first Data entry is read into the
     * profile fields.
     */
    public class AsyncProfileInfo extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                final URL url = new URL(userProfileURL);
                Log.e(TAG, "userProfileURL : " + userProfileURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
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
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {

                    JSONObject jsonObject = new JSONObject(s.trim());
                    status = jsonObject.getString("Status");
                    // getJSONObject(0) throws when Data is empty, which lands in the catch and
                    // keeps the earlier field values.
                    final JSONObject mainTrans = jsonObject.getJSONArray("Data").getJSONObject(0);
                    username = mainTrans.getString("username");
                    mobilenumber = mainTrans.getString("mobilenumber");
                    email = mainTrans.getString("email");
                    website = mainTrans.getString("website");
                    address = mainTrans.getString("address");
                    clogo = mainTrans.getString("clogo");

                } catch (Exception ex) {
                    Log.e(TAG, "Exception.... " + ex);

                }
                // The views and the logo are updated even after a parse failure, using whatever
                // the fields hold. The views are those of the most recently opened all-commission
                // dialog, since the fields are reassigned each time it opens.
                tv_email.setText(email);
                tv_mobile.setText(mobilenumber);
                tv_website.setText(website);
                Glide.with(getActivity()).load(Constants.BASE_URL + "/" + clogo).diskCacheStrategy(DiskCacheStrategy.NONE).into(settings_image);


            }
        }
    }

    /**
     * Sends the edit stored in editCommissionUrl and handles the answer in three ways. "True"
     * closes the edit dialog and reloads the fragment. "False" with the message "Invalid User or
     * IMEI" only shows Utils.showInvalidImeiDialog and leaves the edit dialog open. Any other
     * status or message shows Message, closes the dialog and reloads. A parse failure counts as
     * "False" with the fallback message, so it takes the close-and-reload path.
     */
    public class AsyncUpdateCommision extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                final URL url = new URL(editCommissionUrl);
                Log.e(TAG, "editCommissionUrl : " + editCommissionUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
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
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {

                    JSONObject jsonObject = new JSONObject(s.trim());
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message");


                } catch (Exception ex) {
                    Log.e(TAG, "Exception.... " + ex);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogEdit.dismiss();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());
                } else if (Status.equalsIgnoreCase("False")) {
                    if (Message.trim().equalsIgnoreCase("Invalid User or IMEI")) {
                        Utils.showInvalidImeiDialog(getActivity());
                    } else {
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                        dialogEdit.dismiss();
                        replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());

                    }
                } else {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogEdit.dismiss();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());

                }

            }
        }
    }

    /**
     * Sends the delete stored in deleteCommision. The confirmation dialog has already closed when
     * YES was pressed, so each non-null response only shows Message and reloads the fragment,
     * whatever the status.
     */
    public class AsyncDeleteCommision extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                final URL url = new URL(deleteCommision);
                Log.e(TAG, "deleteCommision : " + deleteCommision);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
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
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {

                    JSONObject jsonObject = new JSONObject(s.trim());
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message");


                } catch (Exception ex) {
                    Log.e(TAG, "Exception.... " + ex);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());
                } else {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());
                }
            }
        }
    }

    /**
     * Sends the text stored in publishTextCommisionURL, built either by the all-commission dialog
     * or by the publish dialog. Whatever the status, Message is shown and the fragment is
     * replaced, which reloads the list; the open dialog is not dismissed here.
     */
    public class AsyncPublishTextCommision extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                final URL url = new URL(publishTextCommisionURL);
                Log.e(TAG, "publishTextCommisionURL : " + publishTextCommisionURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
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
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {

                    JSONObject jsonObject = new JSONObject(s.trim());
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message");


                } catch (Exception ex) {
                    Log.e(TAG, "Exception.... " + ex);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());
                } else {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyOfferFragment(), R.id.container, MyOfferFragment.class.getName());
                }
            }
        }
    }


    /**
     * Adapter for the list in the all-commission dialog, whose rows are drawn into the shared
     * image. Each row shows the service name and type, the commission followed by " % ", the
     * minimum recharge with a label, and an icon.
     */
    public class MyOfferAdapterNEW extends BaseAdapter {
        private Activity activity;
        private List<CommisionSearchModel> items;
        private List<CommisionSearchModel> itemCopy;
        private LayoutInflater inflater;

        public MyOfferAdapterNEW(Activity activity, List<CommisionSearchModel> items) {
            this.activity = activity;
            this.items = items;
            this.itemCopy = items;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.myoffer_row1, null);
            // The service name goes into the view with id tv_servicename1 and the service type
            // into the view with id tv_servicename.
            final TextView tv_servicename = (TextView) convertView.findViewById(R.id.tv_servicename1);
            final TextView tv_servicetype = (TextView) convertView.findViewById(R.id.tv_servicename);
            final TextView tv_commision = (TextView) convertView.findViewById(R.id.tv_commision);
            final TextView tv_minrechage = (TextView) convertView.findViewById(R.id.tv_minrechage);
            final ImageView imgProductImage = (ImageView) convertView.findViewById(R.id.productImage);
            final CommisionSearchModel model = items.get(position);
            tv_servicename.setText(model.getServicename());
            tv_commision.setText(model.getCommission() + " % ");
            tv_servicetype.setText(model.getServicetype());
            tv_minrechage.setText("Min Recharge" + " : " + model.getMinrecharge());

            // The icon is looked up by the service name, lowercased and trimmed; for example, "
            // Alpha " becomes "alpha" and matches a drawable named alpha. Resource names cannot
            // contain spaces, so a name with an inner space finds no drawable and its row gets the
            // fallback image.
            String getServicename = model.getServicename();
            getServicename = getServicename.toLowerCase();
            getServicename = getServicename.trim();
            String img = "";
            Drawable drawable = null;
            // Falls back to a generic image when no drawable is named after the service
            if (getImage(getActivity(), getServicename) == null) {
                img = "roundedtphoto";
                drawable = getImage(getActivity(), img);
                imgProductImage.setBackground(drawable);
            } else {
                img = getServicename;
                drawable = getImage(getActivity(), img);
                imgProductImage.setBackground(drawable);
            }

            return convertView;

        }

        /**
         * getIdentifier returns 0 when no drawable has that name, and getDrawable(0) throws
         * Resources.NotFoundException, which the catch turns into null. That null is what selects
         * the fallback in getView. For a row that matches, the lookup runs twice: once to test and
         * once to set the image.
         */
        public Drawable getImage(Context context, String name) {
            try {
                Resources resources = context.getResources();
                final int resourceId = resources.getIdentifier(name, "drawable", context.getPackageName());
                return (resources.getDrawable(resourceId));
            } catch (Exception e) {
                return null;
            }
        }

        Filter recordFilter;

        /**
         * Works like the main adapter's filter: a case-insensitive substring match on user name,
         * service type or service name over itemCopy, with an empty search restoring the full
         * list.
         */
        public Filter getFilter() {
            if (recordFilter == null)
                recordFilter = new RecordFilter();
            return recordFilter;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();


                System.out.println("filter text====" + constraint);
                if (constraint != null && constraint.length() != 0) {
                    List<CommisionSearchModel> pList = new ArrayList<CommisionSearchModel>();
                    for (int i = 0; i < itemCopy.size(); i++) {
                        if (itemCopy.get(i).getUsername().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                itemCopy.get(i).getServicetype().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                itemCopy.get(i).getServicename().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            pList.add(itemCopy.get(i));
                        }
                    }

                    results.values = pList;
                    results.count = pList.size();
                } else {

                    System.out.println("---------No need for filter--------");
                    results.values = itemCopy;
                    results.count = itemCopy.size();

                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    items = (List<CommisionSearchModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    items = (List<CommisionSearchModel>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Captures the whole window of dialogViewMore, not only its content, by turning on the drawing
     * cache of the root view. The returned bitmap is that view's cache, so it belongs to the view.
     */
    public Bitmap takeScreenshot() {
        View rootView = dialogViewMore.findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }


    /**
     * Saves the bitmap as a full-quality JPEG in a "rechargeGrid" folder on external storage,
     * creating the folder if needed, then starts PostTaskUploadfile for the file. uri is set
     * before the task starts because the task's doInBackground reads the path from uri. If the
     * file cannot be opened or written, the error is logged and no upload starts.
     */
    public void saveBitmap(Bitmap bitmap) {
        Date date = new Date();
        String dirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rechargeGrid";
        // File names have one-second resolution and use the 24-hour HH field.
        // A save that produces an existing name replaces that file, because FileOutputStream
        // truncates it.
        String extr = dirpath + File.separator + "commission_"+ DateFormat.format("yyyy_MM_dd_HH_mm_ss", date) + ".jpg";
        File imagePath = new File(dirpath);
        if(!imagePath.exists()){
            imagePath.mkdirs();
        }
        imagePath = new File(extr);

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            Toast.makeText(getActivity(), "Screenshot saved...", Toast.LENGTH_SHORT).show();


            Log.e(TAG, "path... " + imagePath);

            uri = Uri.fromFile(imagePath);

            try {
                new PostTaskUploadfile().execute("");
            } catch (Exception e) {
                Log.e(TAG, "error in myservice==========");
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }

    }

    /**
     * Writes the JPEG to the same folder as saveBitmap, but without the "commission_" prefix, and
     * shares it instead of uploading it. The file is passed as a FileProvider content URI with a
     * read grant, so the receiving app can open it. If starting the chooser throws
     * ActivityNotFoundException, a toast says no app is available.
     */
    public void saveBitmapShare(Bitmap bitmap) {
        Date date = new Date();
        String dirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rechargeGrid";
        String extr = dirpath + File.separator + DateFormat.format("yyyy_MM_dd_HH_mm_ss", date) + ".jpg";
        File imagePath = new File(dirpath);
        if(!imagePath.exists()){
            imagePath.mkdirs();
        }
        imagePath = new File(extr);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            Toast.makeText(getActivity(), "Screenshot saved...", Toast.LENGTH_SHORT).show();


            Log.e(TAG, "path... " + imagePath);

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), Constants.FILE_PROVIDER, imagePath));
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(Intent.createChooser(sharingIntent, "Select"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "No App Available", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }

    }


    /**
     * Runs on the upload task's worker thread. Reads the whole file into memory in 2048-byte
     * chunks and posts it as multipart form data: the file part plus the fixed usertype "USER",
     * the Utils.getIMEI1 value and the user id. The response lines are joined without separators,
     * the Status goes into the lowercase status field, and mProgressDialog is dismissed on both
     * paths.
     */
    private void doFileUpload(String selectedPath) {

        try {
            String FILE_UPLOAD_URL = Constants.BASE_URL + Constants.IMAGE_PUBLISH_UPLOAD_POST_URL;
            Log.e(TAG, "Profile Upload URL...... :- " + FILE_UPLOAD_URL);
            File sourceFile = new File(selectedPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(sourceFile);
            byte[] buf;
            buf = new byte[2048];
            int len;
            // read returns -1 at the end of the file, which ends the loop.
            while ((len = in.read(buf)) >= 0)
                bos.write(buf, 0, len);
            in.close();
            byte[] data = bos.toByteArray();
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(FILE_UPLOAD_URL);
            ByteArrayBody filebytearray = new ByteArrayBody(data, sourceFile.getName());
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("file", filebytearray);
            reqEntity.addPart("usertype", new StringBody("USER"));
            reqEntity.addPart("imei", new StringBody(Utils.getIMEI1(getActivity())));
            reqEntity.addPart("userid", new StringBody(Utils.getUsertID(getActivity())));
            postRequest.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(postRequest);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();
            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            Log.e(TAG, "resp else===" + s);

            mProgressDialog.dismiss();

            // The JSON is parsed after the dialog has been dismissed. A parse error takes the
            // catch path, which sets status to "False" and shows the failure toast.
            JSONObject jsonObject = new JSONObject(s.toString().trim());
            status = jsonObject.getString("Status");

        } catch (Exception e) {
            e.printStackTrace();
            status = "False";
            mProgressDialog.dismiss();
            // this runs on the upload task's thread: the toast is shown on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getActivity(), "Image not Uploaded, Please try again...", Toast.LENGTH_SHORT).show();
                }
            });
            Log.e(TAG, "Exception--->" + e);
        }
        if (status.equalsIgnoreCase("True")) {

        }

    }

    /**
     * Uploads the file named by uri. The result string is the same whatever the outcome, and the
     * progress dialog is dismissed from doFileUpload once the response has been read or the
     * upload has failed.
     */
    private class PostTaskUploadfile extends AsyncTask<String, Integer, String> {

        /**
         * The progress dialog is created here on the UI thread, before doInBackground runs, so
         * doFileUpload finds it set for this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("Uploading Image...");
            mProgressDialog.setMessage("Please wait while we upload and process the image.");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The path comes from the file URI that saveBitmap set just before calling
                // execute.
                Log.e(TAG, "selectedPath... " + uri.getPath());
                File sourceFile = new File(uri.getPath());
                doFileUpload(sourceFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception--->" + e);
            }
            return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "===========" + result + "=================");
        }
    }

    /**
     * Asks for confirmation. YES builds the delete URL from the offer's comid, the getIMEI value
     * and the user id, without URL encoding, and starts AsyncDeleteCommision; NO just closes the
     * dialog.
     */
    private void openDeleteDialog(final String comid) {
        alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Confirm Delete...");
        alertDialog.setMessage("Are you sure you want delete this?");

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCommision = Constants.BASE_URL + Constants.deleteCommission
                                .replace("<comid>", comid)
                                .replace("<imei>", Utils.getIMEI(getActivity()))
                                .replace("<userid>", Utils.getUsertID(getActivity()));
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                        } else {
                            new AsyncDeleteCommision().execute();
                        }
                    }
                });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens a non-cancelable dialog with the offer's commission, minimum amount and notes filled
     * in. Save applies the same non-empty checks as the add dialog, in the same order, and sends
     * the edit for comid. The dialog stays open until AsyncUpdateCommision handles the response.
     */
    private void openEditDialog(String commision, String min_amount, String notes, final String comid) {
        dialogEdit = new Dialog(getActivity());
        dialogEdit.getWindow();
        dialogEdit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEdit.setContentView(R.layout.dialog_edit);
        dialogEdit.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogEdit.setCancelable(false);
        Window window = dialogEdit.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        ImageView iv_close = (ImageView) dialogEdit.findViewById(R.id.btn_close);
        Button btn_save = (Button) dialogEdit.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialogEdit.findViewById(R.id.btn_cancel);
        final EditText tv_comission = (EditText) dialogEdit.findViewById(R.id.tv_name1);
        final EditText tv_minamount = (EditText) dialogEdit.findViewById(R.id.tv_website1);
        final EditText tv_notes = (EditText) dialogEdit.findViewById(R.id.tv_contact1);

        tv_comission.setText(commision);
        tv_minamount.setText(min_amount);
        tv_notes.setText(notes);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                dialogEdit.dismiss();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                dialogEdit.dismiss();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String comitionString = tv_comission.getText().toString().trim();
                String minArmountString = tv_minamount.getText().toString().trim();
                String notesString = tv_notes.getText().toString().trim();
                if (comitionString.length() == 0) {
                    tv_comission.setError("Valid Commission");
                } else {
                    if (minArmountString.length() == 0) {
                        tv_minamount.setError("Valid Min Amount");
                    } else {
                        if (notesString.length() == 0) {
                            tv_notes.setError("Valid Notes");
                        } else {
                            // The remark is URL-encoded, as in the add request.
                            editCommissionUrl = Constants.BASE_URL + Constants.editCommission
                                    .replace("<commission>", URLEncoder.encode(comitionString))
                                    .replace("<minimumcrd>", URLEncoder.encode(minArmountString))
                                    .replace("<imei>", Utils.getIMEI(getActivity()))
                                    .replace("<comid>", comid)
                                    .replace("<remark>", URLEncoder.encode(notesString));
                            // The URL is stored before the network check, so when offline it is
                            // kept but nothing is sent and the dialog stays open.
                            if (!Utils.isNetworkAvailable(getActivity())) {
                                Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                            } else {
                                new AsyncUpdateCommision().execute();
                            }
                        }
                    }
                }

            }
        });
        dialogEdit.show();
        popup.show();

    }


}
