/*
 * Shows the signed-in user's commission expectations as a searchable list, and lets the user add,
 * edit, delete, share and publish them. onCreateView wires the views and starts AsyncGetAllUser,
 * which fills getviewSellRequestList and binds it to MyOfferAdapter; the search box then filters
 * that adapter. Each network action first writes its URL into a shared field and then runs an
 * AsyncTask that reads that field in the background, so the field must be set before execute. Most
 * add, edit, delete and publish responses end by replacing the fragment with a fresh instance,
 * which reloads the list. Image sharing draws the header and every row into one bitmap, saves it
 * as a JPEG under external storage, and either offers it to a chooser or uploads it by multipart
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class MyExpectationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in PostTaskUploadfile.onPreExecute and dismissed in doFileUpload, both on its
     * success path and its failure path.
     */
    ProgressDialog mProgressDialog;
    public String ViewDeatisForSingleUser;
    ImageView settings_image;
    /**
     * username, mobilenumber, email, website, address and clogo are filled by AsyncProfileInfo and
     * read later by the share builders and the per-row contact buttons. Until that task has
     * returned they are null. Status and Message hold the result of whichever list or commission
     * task ran last. The lowercase status is written by the profile and upload paths.
     */
    public String address, clogo, username, mobilenumber, email, website, Status, status, Message;
    public String city, remark;
    /**
     * Backs rv_userList and receives the search-box filter. It stays null until a list load
     * returns at least one row, and a later empty result leaves the previous adapter in place.
     */
    MyOfferAdapter myOfferAdapter;
    /**
     * Backs the list inside the share-all dialog. It is rebuilt each time that dialog opens.
     */
    MyOfferAdapterNEW myOfferAdapterNEW;
    TextView tv_mobile, tv_website, tv_email;
    Activity activity;
    /**
     * Like the other URL fields, each is assigned just before its AsyncTask is executed and is
     * read in that task's doInBackground. Building a second URL of the same kind before the first
     * task runs would send the newer one.
     */
    public String deleteCommision, addServiceCommision;
    public String publishTextCommisionURL, userProfileURL;
    /**
     * Replaced, not cleared, on every list load. An adapter built earlier keeps the old list,
     * while the share-all dialog and the text builders read whatever this field holds now.
     */
    public ArrayList<CommisionSearchModel> getviewSellRequestList = new ArrayList<>();
    /**
     * Holds the most recently created popup menu. openEditDialog shows it again at its end.
     */
    public PopupMenu popup;
    AlertDialog.Builder alertDialog;
    Dialog dialogViewMore, dialogEdit, dialogAddCommission, dialogallCommision;
    /**
     * The first entry is a placeholder. The add dialog's save handler compares the selected text
     * against it and refuses to save while it is selected.
     */
    static final String[] Services_Type = {"Select ServiceType", "RR", "STV", "DTH", "BP", "PP", "LL"};
    Spinner spinner_service, spinner_servicetype;
    public String loadServiceUrl, editCommissionUrl;
    /**
     * Items for spinner_service. AsyncLoadServiceName rebuilds it with "Select Service" as entry
     * 0, and the save handler rejects that entry by text.
     */
    ArrayList<String> service;
    public ListView rv_userList;
    MovableFloatingActionButton movableFloatingActionButton, fab_share;
    public String userListURL;
    public String apitype;
    public String TAG = "MyExpectationFragment";
    private EditText et_search;
    private SharedPreferences mPrefs;
    public String usertype;
    /**
     * Location of the JPEG last written by saveBitmap. PostTaskUploadfile reads it when it runs,
     * so a newer save before the upload starts changes which file is sent.
     */
    Uri uri;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must provide rv_category, et_search, fab, fab_share and mSwipeRefreshLayout,
        // which initComponent and swiperefresh look up. The casts fail if any of them is missing.
        View rootView = inflater.inflate(R.layout.fragment_myoffer, container,
                false);
        Constants.POSITION = 5;
        activity = getActivity();
        // The fragment needs its host activity here. getActivity() is null before the fragment is
        // attached, and these calls would then throw.
        mPrefs = getActivity().getSharedPreferences(Constants.PREF_NAME, this.getActivity().MODE_PRIVATE);
        // The search icon is a static view on HomeActivity shared by all screens. This screen
        // hides it and uses its own et_search box.
        HomeActivity.img_search.setVisibility(View.GONE);
        initComponent(rootView);
        addComponent();
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.expectation);
        // The first load always asks for usertype "USER". The result arrives later on the UI
        // thread through AsyncGetAllUser.onPostExecute.
        CommisionList("USER");
        return rootView;
    }

    private void addComponent() {
        movableFloatingActionButton.setOnClickListener(this);
        fab_share.setOnClickListener(this);
    }

    /**
     * The parameter shadows the usertype field, and the field is left unchanged. Only userListURL
     * is updated, so later swipe refreshes reuse this same URL.
     */
    public void CommisionList(String usertype) {
        // Three placeholders are swapped by plain text replacement. The IMEI, user type and user
        // id go in without URL encoding.
        userListURL = Constants.BASE_URL + Constants.getCommisionURL
                .replace("<imei>", Utils.getIMEI(getActivity())).replace("<usertype>", usertype)
                .replace("<pid>", Utils.getUsertID(getActivity()));
        // When the device is offline, the user only sees a toast. No task runs and the current
        // list stays on screen.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncGetAllUser asyncGetAllUser = new AsyncGetAllUser();
            asyncGetAllUser.execute();
        }
    }

    private void initComponent(View rootView) {
        // The ListView id is rv_category in both this layout and the share-all dialog layout. Each
        // lookup is scoped to its own root view.
        rv_userList = (ListView) rootView.findViewById(R.id.rv_category);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        movableFloatingActionButton = (MovableFloatingActionButton) rootView.findViewById(R.id.fab);
        fab_share = (MovableFloatingActionButton) rootView.findViewById(R.id.fab_share);
        et_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This filters on every text change. myOfferAdapter is only assigned after a list
                // load has returned at least one row; before that there is nothing to filter.
                if (myOfferAdapter != null) {
                    myOfferAdapter.getFilter().filter(s);
                }
            }
        });
        // Must run after the lookups above, because it wires the refresh layout from the same root
        // view.
        swiperefresh(rootView);
    }

    private void swiperefresh(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        // Each pull reruns AsyncGetAllUser with the URL that CommisionList last built. This
        // assumes CommisionList has already run once, which onCreateView guarantees.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped 100 ms after the pull, before the request starts.
                        // From then on, the progress shown is the loading dialog opened by
                        // AsyncGetAllUser.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    AsyncGetAllUser asyncGetAllUser = new AsyncGetAllUser();
                                    asyncGetAllUser.execute();
                                }
                            }
                        }, 100);

                    }
                });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * The views are matched by reference against the two floating buttons. Both checks run, but a
     * click comes from only one view, so only one dialog opens.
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

    /**
     * Draws every row of the adapter, not just the rows on screen. Each row comes from getView
     * with a null convertView, so a fresh view is inflated and bound for each row. The listView
     * must already have an adapter and a measured width. If it has no adapter, getAdapter()
     * returns null and the call throws, which the share menu catches.
     */
    public Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        int itemscount = adapter.getCount();
        int allItemsHeight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; i++) {

            View childView = adapter.getView(i, null, listView);
            // The width is forced to the list's current width and the height is left unspecified.
            // Each row is therefore as tall as its content, not as tall as a visible slot.
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // A view detached from the window has no layout until one is given. Without this call
            // its drawing cache would be empty.
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            // Heights add up in adapter order. For example, rows of 120, 80 and 120 px give a 320
            // px tall image, with the rows drawn at y = 0, 120 and 200.
            allItemsHeight += childView.getMeasuredHeight();
        }

        // With zero rows, allItemsHeight stays 0. Bitmap.createBitmap rejects a zero height with
        // IllegalArgumentException, which the share menu's catch swallows.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allItemsHeight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();

            // Each row bitmap is recycled right after it has been copied onto the big canvas, so
            // the row views cannot be drawn from their cache afterwards.
            bmp.recycle();
        }

        return bigbitmap;
    }

    // Stacks the two bitmaps vertically into a single image
    private Bitmap combineImageIntoOne(Bitmap bitmap, Bitmap bitmap2) {

        Bitmap combinedBitmap = null;
        List<Bitmap> offsetList = new ArrayList<Bitmap>();
        offsetList.clear();
        offsetList.add(bitmap);
        offsetList.add(bitmap2);
        int offset = 0;
        int width = 0;
        int height = 0;
        // The width is the larger of the two widths. Only the pair at index 0 and 1 is compared,
        // which is enough for this two-item list. The height is the sum of both heights.
        for (int i = 0; i < offsetList.size(); i++) {
            if (i < offsetList.size() - 1) {
                if (offsetList.get(i).getWidth() > offsetList.get(i + 1).getWidth()) {
                    width = offsetList.get(i).getWidth();
                } else {
                    width = offsetList.get(i + 1).getWidth();
                }
            }

            height += offsetList.get(i).getHeight();
        }
        // Example: a 720x200 header and a 700x960 list make a 720x1160 image. The list is drawn
        // starting at y = 200, and the unused strip to the right of the narrower image stays
        // transparent.
        combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        Paint paint = new Paint();
        for (int i1 = 0; i1 < offsetList.size(); i1++) {
            Bitmap mBitmap = offsetList.get(i1);
            canvas.drawBitmap(mBitmap, 0, offset, paint);
            offset += mBitmap.getHeight();
            // Both input bitmaps are recycled, so the caller must not use either of them after
            // this returns.
            mBitmap.recycle();
        }

        return combinedBitmap;
    }

    /**
     * Opens the non-cancelable form for a new commission. The service-type spinner is filled at
     * once from Services_Type. The service spinner is filled later by AsyncLoadServiceName into
     * the spinner_service field, so a save tapped before that task returns reads an empty spinner.
     */
    private void openAddCommissionDialog() {
        dialogAddCommission = new Dialog(getActivity());
        dialogAddCommission.getWindow();
        dialogAddCommission.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog_addcommission ids are reused for other purposes here: tv_name1 is the
        // commission box, tv_website1 the minimum amount, and tv_contact1 the notes.
        dialogAddCommission.setContentView(R.layout.dialog_addcommission);
        dialogAddCommission.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogAddCommission.setCancelable(false);
        dialogAddCommission.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final ImageView btn_close = (ImageView) dialogAddCommission
                .findViewById(R.id.btn_close);
        Button btn_save = (Button) dialogAddCommission
                .findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialogAddCommission
                .findViewById(R.id.btn_cancel);
        final EditText et_commission = (EditText) dialogAddCommission
                .findViewById(R.id.tv_name1);
        final EditText et_minamount = (EditText) dialogAddCommission
                .findViewById(R.id.tv_website1);
        final EditText et_notes = (EditText) dialogAddCommission
                .findViewById(R.id.tv_contact1);
        spinner_service = (Spinner) dialogAddCommission
                .findViewById(R.id.spinner_service);
        spinner_servicetype = (Spinner) dialogAddCommission
                .findViewById(R.id.spinner_servicetype);

        CustomAdapter myAdapter1 = new CustomAdapter(getActivity(), R.layout.spinner, Services_Type);
        spinner_servicetype.setAdapter(myAdapter1);

        // This URL has no placeholders. The same service list is requested every time the dialog
        // opens.
        loadServiceUrl = Constants.BASE_URL + Constants.serviceNameURl;

        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncLoadServiceName asyncLoadServiceName = new AsyncLoadServiceName();
            asyncLoadServiceName.execute();
        }
        btn_close.setOnClickListener(new View.OnClickListener() {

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

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commision = et_commission.getText().toString().trim();
                String minamount = et_minamount.getText().toString().trim();
                String notes = et_notes.getText().toString().trim();
                String sservicename = spinner_service.getSelectedItem().toString().trim();
                String sservicetype = spinner_servicetype.getSelectedItem().toString().trim();

                // The checks run in order, and only the first failure is reported. Both spinner
                // checks show the same toast text, while the text boxes show an inline error.
                if (sservicename.equalsIgnoreCase("Select Service")) {
                    Toast.makeText(getActivity(), "Select Valid Service", Toast.LENGTH_SHORT).show();
                } else if (sservicetype.equalsIgnoreCase("Select ServiceType")) {
                    Toast.makeText(getActivity(), "Select Valid Service", Toast.LENGTH_SHORT).show();
                } else if (commision.length() == 0) {
                    et_commission.setError("Valid Commission");
                } else if (minamount.length() == 0) {
                    et_minamount.setError("Valid Min Amount");
                } else if (notes.length() == 0) {
                    et_notes.setError("Valid Notes");
                } else {
                    // The service name, commission, minimum amount and notes are form-encoded, so
                    // "Prepaid Mobile" becomes "Prepaid+Mobile". The service type, IMEI and user
                    // id go in raw, and the user type is always USER.
                    addServiceCommision = Constants.BASE_URL + Constants.addCommission
                            .replace("<service>", URLEncoder.encode(sservicename))
                            .replace("<servicetype>", sservicetype)
                            .replace("<commission>", URLEncoder.encode(commision))
                            .replace("<minimumcrd>", URLEncoder.encode(minamount))
                            .replace("<imei>", Utils.getIMEI(getActivity()))
                            .replace("<remark>", URLEncoder.encode(notes))
                            .replace("<userid>", Utils.getUsertID(getActivity()))
                            .replace("<usertype>", "USER");
                    Log.e(TAG, "addServiceCommision   " + addServiceCommision);
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays open while the request runs. AsyncAddCommision
                        // dismisses it once any response arrives; with no response it stays open.
                        AsyncAddCommision asyncAddCommision = new AsyncAddCommision();
                        asyncAddCommision.execute();
                    }
                }
            }
        });
        dialogAddCommission.show();
    }

    /**
     * Opens a dialog that mirrors the commission list under a profile header, with a menu for
     * sharing or publishing it as an image or as text. The header text fields are filled in the
     * background by getProfileInfo.
     */
    @SuppressLint("RestrictedApi")
    private void openAllCommissionDialog() {
        dialogallCommision = new Dialog(getActivity());
        dialogallCommision.getWindow();
        dialogallCommision.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogallCommision.setContentView(R.layout.dialog_expectation);
        dialogallCommision.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogallCommision.setCancelable(true);
        dialogallCommision.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The dialog is shown before its views are looked up. The lookups still work after
        // setContentView, and showing first lets the profile task find its target views in place.
        dialogallCommision.show();
        Log.e(TAG, "uname   " + Utils.getPrefUserName(getActivity()));
        Log.e(TAG, "type   " + Utils.getPrefUserType(getActivity()));
        final RelativeLayout ss = (RelativeLayout) dialogallCommision.findViewById(R.id.ss);
        final TextView tv_title = (TextView) dialogallCommision.findViewById(R.id.tv_title);
        settings_image = (ImageView) dialogallCommision.findViewById(R.id.settings_image);
        tv_mobile = (TextView) dialogallCommision.findViewById(R.id.tv_mobile);
        tv_website = (TextView) dialogallCommision.findViewById(R.id.tv_website);
        tv_email = (TextView) dialogallCommision.findViewById(R.id.tv_email);
        // Must come after the tv_mobile, tv_website, tv_email and settings_image lookups, because
        // AsyncProfileInfo.onPostExecute writes straight into those fields.
        getProfileInfo();
        final MovableFloatingActionButton imgShareAction = (MovableFloatingActionButton) dialogallCommision.findViewById(R.id.imgShareAction);
        tv_title.setText(Utils.getPrefUserName(getActivity()) + "( " + Utils.getPrefUserType(getActivity()) + " )");
        final ListView listView = (ListView) dialogallCommision.findViewById(R.id.rv_category);

        imgShareAction.setVisibility(View.VISIBLE);
        // With an empty list only a toast is shown and the dialog's ListView gets no adapter.
        // Choosing an image share then fails inside getWholeListViewItemsToBitmap, and the
        // exception is logged.
        if (getviewSellRequestList.size() <= 0) {
            Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
        } else {
            myOfferAdapterNEW = new MyOfferAdapterNEW(getActivity(), getviewSellRequestList);
            listView.setAdapter(myOfferAdapterNEW);
            myOfferAdapterNEW.notifyDataSetChanged();
        }

        imgShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.specialshare_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_image: {
                                try {
                                    // The share button is hidden before the header is captured and
                                    // is not made visible again while this dialog lives, so a
                                    // second use of the menu needs the dialog reopened.
                                    imgShareAction.setVisibility(View.GONE);
                                    ss.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = Bitmap.createBitmap(ss.getDrawingCache());
                                    Bitmap listBitmap = getWholeListViewItemsToBitmap(listView);
                                    Bitmap bitm = combineImageIntoOne(bitmap, listBitmap);
                                    // The combined image goes to saveBitmapShare, which offers it
                                    // to other apps. The publish-image case below goes to
                                    // saveBitmap, which uploads it instead.
                                    saveBitmapShare(bitm);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception..... " + e);
                                }
                                break;
                            }
                            case R.id.action_text: {
                                StringBuffer commision = new StringBuffer();
                                // The header uses the profile fields. If AsyncProfileInfo has not
                                // finished, Java string concatenation writes the word "null" in
                                // their place. Each row then adds four labelled lines and a dashed
                                // separator.
                                commision.append("⚛My Expectation Commission⚛" + "\n\n" + "\uD83D\uDEB9" + username + "\n"
                                        + "\uD83D\uDCF1" + mobilenumber + "\n" + "\uD83C\uDFEE" + website + "\n"
                                        + "\uD83D\uDCE7" + email + "\n");
                                for (int i = 0; i < getviewSellRequestList.size(); i++) {
                                    commision.append("Service : " + getviewSellRequestList.get(i).getServicename() + "\nService Type : "
                                            + getviewSellRequestList.get(i).getServicetype() + "\nCommission : " + getviewSellRequestList.get(i).getCommission()
                                            + "\nMin Recharge : " + getviewSellRequestList.get(i).getMinrecharge()
                                            + "\n---------------------------------------" + "\n");
                                }
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, commision.toString());
                                startActivity(Intent.createChooser(sendIntent, "Share via"));
                                break;
                            }
                            case R.id.action_publishimage: {
                                try {
                                    // Same capture as the image-share case. The only difference is
                                    // that the result is uploaded to the server rather than handed
                                    // to a chooser.
                                    imgShareAction.setVisibility(View.GONE);
                                    ss.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = Bitmap.createBitmap(ss.getDrawingCache());
                                    Bitmap listBitmap = getWholeListViewItemsToBitmap(listView);
                                    Bitmap bitm = combineImageIntoOne(bitmap, listBitmap);
                                    saveBitmap(bitm);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception..... " + e);
                                }
                                break;
                            }
                            case R.id.action_publishtext: {
                                StringBuffer commision = new StringBuffer();
                                commision.append("⚛My Expectation Commission⚛" + "\n\n" + "\uD83D\uDEB9" + username + "\n"
                                        + "\uD83D\uDCF1" + mobilenumber + "\n" + "\uD83C\uDFEE" + website + "\n"
                                        + "\uD83D\uDCE7" + email + "\n");
                                for (int i = 0; i < getviewSellRequestList.size(); i++) {
                                    commision.append("Service : " + getviewSellRequestList.get(i).getServicename() + "\nService Type : "
                                            + getviewSellRequestList.get(i).getServicetype() + "\nCommission : " + getviewSellRequestList.get(i).getCommission()
                                            + "\nMin Recharge : " + getviewSellRequestList.get(i).getMinrecharge()
                                            + "\n---------------------------------------" + "\n");


                                }

                                // The whole multi-line text is form-encoded into the query string
                                // of a GET request, so a long list makes a very long URL. The user
                                // id is encoded here, and the user type comes from preferences
                                // rather than being fixed.
                                publishTextCommisionURL = Constants.BASE_URL + Constants.publishTextCommission
                                        .replace("<usertype>", Utils.getPrefUserType(getActivity()))
                                        .replace("<imei>", Utils.getIMEI(getActivity()))
                                        .replace("<message>", URLEncoder.encode(commision.toString()))
                                        .replace("<userid>", URLEncoder.encode(Utils.getUsertID(getActivity())));

                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    AsyncPublishTextCommision asyncPublishTextCommision = new AsyncPublishTextCommision();
                                    asyncPublishTextCommision.execute();
                                }
                                break;
                            }
                            // Returning false tells PopupMenu that this listener did not handle
                            // the item. The cases that break fall through to return true.
                            default:
                                return false;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });


    }

    /**
     * Builds the profile URL from the IMEI and user id, then loads it in the background. Offline,
     * the header fields in the share-all dialog stay at whatever they showed before.
     */
    private void getProfileInfo() {
        userProfileURL = Constants.BASE_URL + Constants.myProfileURL
                .replace("<imei>", Utils.getIMEI(getActivity()))
                .replace("<userid>", Utils.getUsertID(getActivity()));
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncProfileInfo asyncProfileInfo = new AsyncProfileInfo();
            asyncProfileInfo.execute();
        }
    }

    /**
     * Swaps the container's content for the given fragment with a slide animation. No back-stack
     * entry is added, so pressing back does not return to the replaced instance. The commit runs
     * asynchronously.
     */
    void replaceFragment1(Fragment fragment, int containerViewId, String viewname) {
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * Opens a read-only card for one commission, with a menu that uploads a screenshot of the card
     * or publishes its text. The values are written by view id: the commission into tv_name1, the
     * minimum into tv_website1, the service name into tv_contact1, the service type into
     * tv_email1, and the fifth argument into tv_city1. The row caller passes its notes as that
     * fifth argument.
     */
    private void openPublishDialog(final String commission, final String minrecharge, final String servicename, final String servicetype, String cityName) {
        dialogViewMore = new Dialog(getActivity());
        dialogViewMore.getWindow();
        dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogViewMore.setContentView(R.layout.dialog_publish);
        dialogViewMore.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogViewMore.setCancelable(false);
        dialogViewMore.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ImageView img_call = (ImageView) dialogViewMore.findViewById(R.id.btn_close);
        ImageView iv_logo = (ImageView) dialogViewMore.findViewById(R.id.btn_userlogo);
        TextView imgShareAction = (TextView) dialogViewMore.findViewById(R.id.imgShareAction);

        TextView tv_number1 = (TextView) dialogViewMore.findViewById(R.id.tv_name1);
        TextView tv_jusernname = (TextView) dialogViewMore.findViewById(R.id.tv_jusernname);
        TextView tv_website1 = (TextView) dialogViewMore.findViewById(R.id.tv_website1);
        TextView tv_contact1 = (TextView) dialogViewMore.findViewById(R.id.tv_contact1);
        TextView tv_city = (TextView) dialogViewMore.findViewById(R.id.tv_email1);
        TextView tv_servicetype = (TextView) dialogViewMore.findViewById(R.id.tv_city1);

        tv_number1.setText(commission);
        tv_website1.setText(minrecharge);
        tv_contact1.setText(servicename);
        tv_city.setText(servicetype);
        tv_servicetype.setText(cityName);
        tv_jusernname.setText(Utils.getPrefUserName(getActivity()));

        // The logo path from preferences is appended to BASE_URL. With the disk cache turned off,
        // a changed logo is fetched again rather than served from disk.
        Glide.with(getActivity())
                .load(Constants.BASE_URL + "/" + Utils.getPrefMobileLogo(getActivity()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_logo);

        img_call.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {

                dialogViewMore.dismiss();

            }
        });
        // The dialog is shown before the share listener is attached. This works because the
        // listener only matters once the user taps.
        dialogViewMore.show();
        imgShareAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.share_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_image: {
                                try {
                                    // takeScreenshot reads dialogViewMore, which at this moment is
                                    // this card. The image is uploaded through saveBitmap, not
                                    // shared.
                                    Bitmap bitmap = takeScreenshot();
                                    saveBitmap(bitmap);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception..... " + e);
                                }
                                break;
                            }

                            case R.id.action_text: {
                                Log.e(TAG, "Utils.getPrefChildUserType(getActivity()..." + Utils.getPrefChildUserType(getActivity()));
                                // In this dialog the text choice publishes to the server rather
                                // than opening a share sheet. The text is built from preferences
                                // (child user type, name, mobile, website) plus this row's values.
                                String sharedata = "'Acme TopUp Expectation'" + "\nUser  Name : " + Utils.getPrefChildUserType
                                        (getActivity())
                                        + " : " + Utils.getPrefUserName(getActivity())
                                        + "\nMobile Num : " + Utils.getPrefMobile(getActivity())
                                        + "\nWebsite : " + Utils.getPrefWebsite(getActivity())
                                        + "\nCommission(%): " + commission
                                        + "\nMin Amount: " + minrecharge
                                        + "\nSevice Name: " + servicename
                                        + "\nSevice Type: " + servicetype;

                                publishTextCommisionURL = Constants.BASE_URL + Constants.publishTextCommission
                                        .replace("<usertype>", Utils.getPrefUserType(getActivity()))
                                        .replace("<imei>", Utils.getIMEI(getActivity()))
                                        .replace("<message>", URLEncoder.encode(sharedata))
                                        .replace("<userid>", URLEncoder.encode(Utils.getUsertID(getActivity())));

                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                                } else {
                                    AsyncPublishTextCommision asyncPublishTextCommision = new AsyncPublishTextCommision();
                                    asyncPublishTextCommision.execute();
                                }

                                break;
                            }


                            default:
                                return false;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Asks for confirmation first. The delete URL is built and the request sent only after YES is
     * pressed, so NO or a cancel leaves everything unchanged.
     */
    private void openDeleteDialog(final String comid) {
        alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Confirm Delete...");
        alertDialog.setMessage("Are you sure you want delete this?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // comid, the IMEI and the user id are inserted without URL encoding.
                deleteCommision = Constants.BASE_URL + Constants.deleteCommission
                        .replace("<comid>", comid)
                        .replace("<imei>", Utils.getIMEI(getActivity()))
                        .replace("<userid>", Utils.getUsertID(getActivity()));
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                } else {
                    AsyncDeleteCommision asyncDeleteCommision = new AsyncDeleteCommision();
                    asyncDeleteCommision.execute();
                }
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns the drawing cache of the whole window holding dialogViewMore. The bitmap belongs to
     * the view's cache and is not copied, and dialogViewMore must already be showing.
     */
    public Bitmap takeScreenshot() {
        View rootView = dialogViewMore.findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Captures the root view of the window that contains ss, not just the bounds of ss.
     */
    public Bitmap takeScreenshotCommision(RelativeLayout ss) {
        View rootView = ss.getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into the rechargeGrid folder at the root of
     * external storage, then starts the upload. The upload only starts after the file has been
     * written and closed; a failed write is logged and nothing is sent.
     */
    public void saveBitmap(Bitmap bitmap) {
        Date date = new Date();
        CharSequence format = DateFormat.format("yyyy_MM_dd_HH_mm_ss", date);
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rechargeGrid";
        File folder = new File(mPath);
        // The result of mkdirs is not checked. If the folder cannot be created, the
        // FileOutputStream below throws FileNotFoundException, which is logged.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The name looks like commission_yyyy_MM_dd_HH_mm_ss.jpg with HH on a 24-hour clock. A
        // second save in the same second writes over the first file.
        String image_name = mPath + "/commission_" + format + ".jpg";
        File imageFile = new File(image_name);
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            Toast.makeText(getActivity(), "Screenshot saved...", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "path... " + imageFile);
            // Stored for PostTaskUploadfile, which turns this file URI back into a path in the
            // background.
            uri = Uri.fromFile(imageFile);
            try {
                PostTaskUploadfile postTaskUploadfile = new PostTaskUploadfile();
                postTaskUploadfile.execute("");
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
     * Saves the bitmap the same way as saveBitmap, but without the "commission_" prefix, so files
     * from the two methods in the same second do not collide. It then offers the file to other
     * apps instead of uploading it.
     */
    public void saveBitmapShare(Bitmap bitmap) {
        Date date = new Date();
        CharSequence format = DateFormat.format("yyyy_MM_dd_HH_mm_ss", date);
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rechargeGrid";
        File folder = new File(mPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String image_name = mPath + "/" + format + ".jpg";
        File imageFile = new File(image_name);
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(getActivity(), "Screenshot saved...", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "path... " + imageFile);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // FileProvider needs Constants.FILE_PROVIDER to match a provider authority declared in
            // the manifest, and this folder to be covered by its path configuration. Otherwise it
            // throws IllegalArgumentException, which these catches do not handle, so the exception
            // reaches the caller's catch.
            Uri screenshotUri = FileProvider.getUriForFile(getActivity(), Constants.FILE_PROVIDER, imageFile);
            share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // Without this flag, the app chosen in the chooser could not open the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(Intent.createChooser(share, "Select"));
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
     * Uploads the image whose location was last stored in uri. The progress dialog opened here is
     * only dismissed inside doFileUpload, after the server has answered or the upload has failed.
     */
    private class PostTaskUploadfile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e(TAG, "selectedPath... " + uri.getPath());
                File file = new File(uri.getPath());
                doFileUpload(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception--->" + e);
            }
            return "All Done!";
        }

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
        protected void onPostExecute(String result) {

            Log.e(TAG, "===========" + result + "=================");
        }
    }

    /**
     * Sends the file in one multipart POST to IMAGE_PUBLISH_UPLOAD_POST_URL. The parts are "file",
     * a fixed usertype of PROVIDER, "imei" taken from Utils.getIMEI1 (not getIMEI, which the GET
     * requests use) and "userid". Called from PostTaskUploadfile's background thread.
     */
    private void doFileUpload(final String selectedPath) {

        try {
            final String BASE_URL = Constants.BASE_URL + Constants.IMAGE_PUBLISH_UPLOAD_POST_URL;
            Log.e(TAG, "Profile Upload URL...... :- " + BASE_URL);
            File file1 = new File(selectedPath);

            // The whole file is read into memory in 2 KB chunks before sending. read returns -1 at
            // end of file, which ends the loop.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file1);
            byte[] buf = new byte[2048];
            int n;
            while ((n = fis.read(buf)) >= 0) {
                bos.write(buf, 0, n);
            }
            fis.close();
            byte[] bbuf = bos.toByteArray();
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(BASE_URL);
            // The part's file name is the saved file's own name, for example
            // commission_2024_01_31_14_05_09.jpg.
            ByteArrayBody bab = new ByteArrayBody(bbuf, file1.getName());
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("file", bab);
            StringBody sb = new StringBody("PROVIDER");
            reqEntity.addPart("usertype", sb);
            StringBody sb1 = new StringBody(Utils.getIMEI1(getActivity()));
            reqEntity.addPart("imei", sb1);
            StringBody sb2 = new StringBody(Utils.getUsertID(getActivity()));
            reqEntity.addPart("userid", sb2);
            httpPost.setEntity(reqEntity);
            HttpResponse resp = httpClient.execute(httpPost);
            // The response lines are joined with no separator, which is harmless for JSON but
            // merges multi-line text.
            BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent(), "UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();

            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            Log.e(TAG, "resp else===" + s);

            mProgressDialog.dismiss();
            // The server's JSON must contain "Status". If it does not, or the body is not JSON,
            // the catch sets status to "False" and shows the retry toast.
            JSONObject obj = new JSONObject(s.toString().trim());
            status = obj.getString("Status");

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
        boolean flag;
        if (status.equalsIgnoreCase("True")) {
            flag = true;
        }

    }

    /**
     * Opens a non-cancelable form prefilled with a row's commission, minimum amount and notes, and
     * saves changes by comid. It uses the same field ids as the add dialog, with the same
     * meanings.
     */
    private void openEditDialog(final String commission, final String minAmount, final String notes, final String comid) {
        dialogEdit = new Dialog(getActivity());
        dialogEdit.getWindow();
        dialogEdit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEdit.setContentView(R.layout.dialog_edit);
        dialogEdit.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogEdit.setCancelable(false);
        dialogEdit.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final ImageView btn_close = (ImageView) dialogEdit
                .findViewById(R.id.btn_close);
        Button btn_save = (Button) dialogEdit
                .findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialogEdit
                .findViewById(R.id.btn_cancel);
        final EditText et_commission = (EditText) dialogEdit
                .findViewById(R.id.tv_name1);
        final EditText et_minamount = (EditText) dialogEdit
                .findViewById(R.id.tv_website1);
        final EditText et_notes = (EditText) dialogEdit
                .findViewById(R.id.tv_contact1);

        et_commission.setText(commission);
        et_minamount.setText(minAmount);
        et_notes.setText(notes);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                dialogEdit.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                dialogEdit.dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commision = et_commission.getText().toString().trim();
                String minamount = et_minamount.getText().toString().trim();
                String notes = et_notes.getText().toString().trim();
                // Same order of checks as the add form. An empty box gets an inline error, and
                // nothing is sent until all three boxes are non-empty.
                if (commision.length() == 0) {
                    et_commission.setError("Valid Commission");
                } else if (minamount.length() == 0) {
                    et_minamount.setError("Valid Min Amount");
                } else if (notes.length() == 0) {
                    et_notes.setError("Valid Notes");
                } else {
                    // Unlike the add URL, this one carries no user id or user type; the row is
                    // identified by comid alone. comid and the IMEI go in raw, while the other
                    // values are form-encoded.
                    editCommissionUrl = Constants.BASE_URL + Constants.editCommission
                            .replace("<commission>", URLEncoder.encode(commision))
                            .replace("<minimumcrd>", URLEncoder.encode(minamount))
                            .replace("<imei>", Utils.getIMEI(getActivity()))
                            .replace("<comid>", comid)
                            .replace("<remark>", URLEncoder.encode(notes));

                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                    } else {
                        AsyncUpdateCommision asyncUpdateCommision = new AsyncUpdateCommision();
                        asyncUpdateCommision.execute();
                    }
                }
            }
        });
        dialogEdit.show();
        // openEditDialog is only called from a row's action menu, so popup here is that row menu,
        // and it is shown again on top of the edit dialog.
        popup.show();
    }

    /**
     * Loads the user's commission list from userListURL and binds it to rv_userList. CommisionList
     * must have built the URL first. A loading dialog covers the request.
     */
    public class AsyncGetAllUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {


            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // The request is a plain GET. Each line read gets a newline appended, so the body
                // keeps its line breaks.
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
                return buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "GetCategoryList :  " + e);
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
            return null;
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
                    // A new list is created, so any adapter still on screen keeps its old list
                    // until a new adapter is set below.
                    getviewSellRequestList = new ArrayList<CommisionSearchModel>();
                    getviewSellRequestList.clear();
                    JSONObject jobj = new JSONObject(s.trim());
                    Status = jobj.getString("Status");
                    Message = jobj.getString("Message");
                    // Any status other than "true" (compared without case) opens the invalid-IMEI
                    // dialog, whatever the message says.
                    if (Status.equalsIgnoreCase("true")) {
                        JSONArray dataary = jobj.getJSONArray("Data");
                        for (int i = 0; i < dataary.length(); i++) {
                            JSONObject dobj = dataary.getJSONObject(i);
                            CommisionSearchModel commisionSearchModel = new CommisionSearchModel();
                            // Every key read here must exist in each Data entry. A missing key
                            // throws, the empty catch below drops the rest, and no new adapter is
                            // set.
                            commisionSearchModel.setMinrecharge(dobj.getString("minrecharge"));
                            commisionSearchModel.setServicetype(dobj.getString("servicetype"));
                            commisionSearchModel.setCommission(dobj.getString("commission"));
                            commisionSearchModel.setServicename(dobj.getString("servicename"));
                            commisionSearchModel.setUsername(dobj.getString("username"));
                            commisionSearchModel.setUid(dobj.getString("userid"));
                            commisionSearchModel.setNotes(dobj.getString("notes"));
                            commisionSearchModel.setComid(dobj.getString("comid"));
                            getviewSellRequestList.add(commisionSearchModel);
                        }
                        // An empty Data array shows a "not found" toast and leaves the previous
                        // adapter on screen.
                        if (getviewSellRequestList.size() <= 0) {
                            Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                        } else {
                            myOfferAdapter = new MyOfferAdapter(getActivity(), getviewSellRequestList);
                            rv_userList.setAdapter(myOfferAdapter);
                            myOfferAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.showInvalidImeiDialog(getActivity());
                    }
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Binds commission rows to myoffer_row and gives each row a menu for delete, edit and publish,
     * plus a share dialog. items is the list currently shown; allItems is the full list that the
     * filter searches.
     */
    public class MyOfferAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Activity activity;
        private List<CommisionSearchModel> items;
        private List<CommisionSearchModel> allItems;

        Filter recordFilter;

        /**
         * items and allItems start as the same list object. The filter replaces only items, so
         * allItems always stays the full set.
         */
        public MyOfferAdapter(Activity _activity, List<CommisionSearchModel> _items) {
            activity = _activity;
            items = _items;
            allItems = _items;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, but its child views are looked up and its listeners
            // replaced on every bind. Each click therefore acts on the model bound last.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.myoffer_row, null);

            TextView tv_servicename = (TextView) convertView
                    .findViewById(R.id.tv_servicename);
            TextView tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            TextView tv_servicetype = (TextView) convertView
                    .findViewById(R.id.tv_servicetype);
            TextView tv_commision = (TextView) convertView
                    .findViewById(R.id.tv_commision);
            TextView tv_minrechage = (TextView) convertView
                    .findViewById(R.id.tv_minrechage);
            TextView tv_viewmore = (TextView) convertView
                    .findViewById(R.id.tv_viewmore);
            TextView tv_share = (TextView) convertView
                    .findViewById(R.id.tv_share);

            // The position indexes the filtered items, so after a search the model is the visible
            // row's entry, not the entry at that position in the full list.
            final CommisionSearchModel model = items.get(position);
            tv_servicename.setText(model.getServicename());
            tv_commision.setText(model.getCommission());
            tv_servicetype.setText(model.getServicetype());
            tv_minrechage.setText(model.getMinrecharge());
            tv_username.setText(model.getUsername());
            tv_viewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup = new PopupMenu(getActivity(), v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.action_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_delete: {
                                    // openDeleteDialog, openEditDialog and openPublishDialog
                                    // receive copies of this row's values. The row object itself
                                    // is not changed on screen until the list reloads.
                                    openDeleteDialog(model.getComid());
                                    break;
                                }
                                case R.id.action_edit: {
                                    openEditDialog(model.getCommission(), model.getMinrecharge(),
                                            model.getNotes(), model.getComid());
                                    break;
                                }
                                case R.id.action_publish: {
                                    // The notes are passed as the fifth argument, which
                                    // openPublishDialog writes into its tv_city1 view.
                                    openPublishDialog(model.getCommission(), model.getMinrecharge(), model.getServicename(),
                                            model.getServicetype(), model.getNotes());
                                    break;
                                }
                                default:
                                    return false;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share dialog is stored in dialogViewMore, so takeScreenshot in the image
                    // case captures this dialog.
                    dialogViewMore = new Dialog(getActivity());
                    dialogViewMore.getWindow();
                    dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogViewMore.setContentView(R.layout.dialog_share);
                    dialogViewMore.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogViewMore.setCancelable(false);
                    dialogViewMore.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    final ImageView img_call = (ImageView) dialogViewMore.findViewById(R.id.btn_close);
                    final TextView iv_logo = (TextView) dialogViewMore.findViewById(R.id.iv_logo);
                    final ImageView imgWhtasandroidAction = (ImageView) dialogViewMore.findViewById(R.id.imgWhtasandroidAction);
                    final ImageView imgPhonebookAction = (ImageView) dialogViewMore.findViewById(R.id.imgPhonebookAction);
                    final ImageView imgCallAction = (ImageView) dialogViewMore.findViewById(R.id.imgCallAction);
                    final ImageView imgEmailAction = (ImageView) dialogViewMore.findViewById(R.id.imgEmailAction);
                    final ImageView imgShareAction = (ImageView) dialogViewMore.findViewById(R.id.imgShareAction);

                    final TextView tv_number1 = (TextView) dialogViewMore.findViewById(R.id.tv_name1);
                    final TextView tv_website1 = (TextView) dialogViewMore.findViewById(R.id.tv_website1);
                    final TextView tv_contact1 = (TextView) dialogViewMore.findViewById(R.id.tv_contact1);
                    final TextView tv_email1 = (TextView) dialogViewMore.findViewById(R.id.tv_email1);
                    final TextView tv_city = (TextView) dialogViewMore.findViewById(R.id.tv_city1);

                    tv_number1.setText(model.getCommission());
                    tv_website1.setText(model.getMinrecharge());
                    tv_contact1.setText(model.getServicename());
                    tv_email1.setText(model.getServicetype());
                    tv_city.setText(model.getNotes());

                    img_call.setOnClickListener(new View.OnClickListener() {

                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View v) {

                            dialogViewMore.dismiss();

                        }
                    });
                    dialogViewMore.show();

                    imgWhtasandroidAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PackageManager pm = getActivity().getPackageManager();
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            try {
                                // The phone number is the mobilenumber field from the signed-in
                                // user's profile, not a value from this row. If the profile has
                                // not been loaded, the URL ends in the text "null".
                                String url = "https://api.whatsapp.com/send?phone=" + mobilenumber;
                                sendIntent.setPackage("com.whatsapp");
                                sendIntent.setData(Uri.parse(url));
                                // The intent is pinned to one package. If no activity resolves it,
                                // nothing happens and no message is shown.
                                if (sendIntent.resolveActivity(pm) != null) {
                                    getActivity().startActivity(sendIntent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });


                    imgPhonebookAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_INSERT);
                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobilenumber);
                            // Opens the contacts app's insert screen with the phone number
                            // prefilled. The contact is saved only if the user confirms there.
                            startActivity(intent);

                        }
                    });


                    imgCallAction.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only fills in the dialer and needs no call permission.
                            // The user still has to place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + mobilenumber));
                            startActivity(callIntent);
                        }
                    });

                    imgEmailAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TextUtils.isEmpty treats both null and "" as missing, so an unloaded
                            // profile shows the toast instead of opening mail.
                            if (TextUtils.isEmpty(email)) {
                                Toast.makeText(getActivity(), "Email not available", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                        Uri.fromParts("mailto", email, null));

                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                startActivity(emailIntent);
                            }
                        }
                    });
                    imgShareAction.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popup = new PopupMenu(getActivity(), v);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.share_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_image: {
                                            try {
                                                // The image is uploaded through saveBitmap, not
                                                // shared, even though this is the share dialog.
                                                Bitmap bitmap = takeScreenshot();
                                                saveBitmap(bitmap);
                                            } catch (Exception e) {
                                                Log.e(TAG, "Exception..... " + e);
                                            }
                                            break;
                                        }
                                        case R.id.action_text: {
                                            String sharedata = "'Acme TopUp Information'" + "\nCommission: " + model.getCommission()
                                                    + "\nMin Amount: " + model.getMinrecharge()
                                                    + "\nSevice Name: " + model.getServicename()
                                                    + "\nSevice Type: " + model.getServicetype();

                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, sharedata);
                                            sendIntent.setType("text/plain");
                                            startActivity(Intent.createChooser(sendIntent, "Share via"));
                                            break;
                                        }
                                        default:
                                            return false;
                                    }
                                    return true;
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
         * The filter is created once and reused for every query on this adapter.
         */
        public Filter getFilter() {
            if (recordFilter == null) {
                recordFilter = new RecordFilter();
            }

            return recordFilter;
        }

        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence cs) {
                FilterResults results = new FilterResults();

                System.out.println("filter text====" + cs);
                // Matching is a case-insensitive substring test on the user name, service type and
                // service name. For example, "dt" matches service type "DTH". An empty or null
                // query returns the full list.
                if (cs != null && cs.length() != 0) {
                    List<CommisionSearchModel> filterList = new ArrayList<CommisionSearchModel>();
                    for (CommisionSearchModel dataItem : allItems) {
                        if (dataItem.getUsername().toUpperCase()
                                .contains(cs.toString().toUpperCase())
                                || dataItem.getServicetype().toUpperCase()
                                .contains(cs.toString().toUpperCase())
                                || dataItem.getServicename().toUpperCase()
                                .contains(cs.toString().toUpperCase())) {
                            filterList.add(dataItem);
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
                // Both branches do the same thing: items is replaced even when there are no
                // matches, so an unmatched query shows an empty list.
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
     * A read-only row adapter for the share-all dialog, using myoffer_row1 with a service icon.
     * Its filter matches the same way as MyOfferAdapter's.
     */
    public class MyOfferAdapterNEW extends BaseAdapter {

        private LayoutInflater inflater;
        private Activity activity;
        private List<CommisionSearchModel> items;
        private List<CommisionSearchModel> allItems;

        Filter recordFilter;

        public MyOfferAdapterNEW(Activity _activity, List<CommisionSearchModel> _items) {
            activity = _activity;
            items = _items;
            allItems = _items;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.myoffer_row1, null);
            TextView tv_servicename = (TextView) convertView
                    .findViewById(R.id.tv_servicename1);
            TextView tv_servicename1 = (TextView) convertView
                    .findViewById(R.id.tv_servicename);
            TextView tv_commision = (TextView) convertView
                    .findViewById(R.id.tv_commision);

            TextView tv_minrechage = (TextView) convertView
                    .findViewById(R.id.tv_minrechage);
            ImageView productImage = (ImageView) convertView
                    .findViewById(R.id.productImage);

            final CommisionSearchModel model = items.get(position);
            tv_servicename.setText(model.getServicename());
            // The commission is shown with a percent suffix, so "2.5" appears as "2.5 % ".
            tv_commision.setText(model.getCommission() + " % ");
            tv_servicename1.setText(model.getServicetype());

            tv_minrechage.setText("Min Recharge : " + model.getMinrecharge());
            // Use the drawable named after the service, or a default image when none exists
            String imageName = model.getServicename().toLowerCase().trim();
            // Looks the drawable up twice when it exists. Names that are not valid resource names,
            // such as "power bill" with a space, always fall back to roundedtphoto.
            if (getImage(getActivity(), imageName) == null) {
                productImage.setBackground(getImage(getActivity(), "roundedtphoto"));
            } else {
                productImage.setBackground(getImage(getActivity(), imageName));
            }
            return convertView;
        }

        /**
         * getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
         * Resources.NotFoundException. The catch turns that, or any other failure, into null.
         */
        public Drawable getImage(Context context, String name) {
            try {
                return context.getResources().getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
            } catch (Exception e) {
                return null;
            }
        }

        public Filter getFilter() {
            if (recordFilter == null) {
                recordFilter = new RecordFilter();
            }
            return recordFilter;
        }

        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence cs) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + cs);
                // Same matching as MyOfferAdapter: a case-insensitive substring test on user name,
                // service type and service name, with an empty query restoring allItems.
                if (cs != null && cs.length() != 0) {
                    List<CommisionSearchModel> filterList = new ArrayList<CommisionSearchModel>();
                    for (CommisionSearchModel dataItem : allItems) {
                        if (dataItem.getUsername().toUpperCase()
                                .contains(cs.toString().toUpperCase())
                                || dataItem.getServicetype().toUpperCase()
                                .contains(cs.toString().toUpperCase())
                                || dataItem.getServicename().toUpperCase()
                                .contains(cs.toString().toUpperCase())) {
                            filterList.add(dataItem);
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
                // Both branches replace items and notify the list, so zero matches shows an empty
                // list.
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
     * Sends the edit built in openEditDialog's save handler and reacts to the server status.
     * dialogEdit must still be the open edit dialog when the response arrives.
     */
    public class AsyncUpdateCommision extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // A GET to editCommissionUrl, which must have been set just before execute.
                URL url = new URL(editCommissionUrl);
                Log.e(TAG, "editCommissionUrl : " + editCommissionUrl);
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
                Log.e(TAG, "GetCategoryList :  " + e);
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
            return null;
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
                    // The response must have "Status" and "Message". A missing key, or a body that
                    // is not JSON, becomes Status "False" with a fixed retry message.
                    JSONObject jobj = new JSONObject(s.trim());
                    Status = jobj.getString("Status");
                    Message = jobj.getString("Message");
                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }

                // A response that could not be parsed counts as a failure with a server-error message.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogEdit.dismiss();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                } else if (Status.equalsIgnoreCase("False")) {
                    // Only the exact message "Invalid User or IMEI" (trimmed, compared without
                    // case) opens the IMEI dialog and leaves the edit dialog open. Every other
                    // outcome dismisses the dialog and reloads the screen.
                    if (Message.trim().equalsIgnoreCase("Invalid User or IMEI")) {
                        Utils.showInvalidImeiDialog(getActivity());
                    } else {
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                        dialogEdit.dismiss();
                        replaceFragment1(new MyExpectationFragment(),
                                R.id.container, MyExpectationFragment.class.getName());
                    }
                } else {
                    // Covers any status other than True or False. It behaves the same as a
                    // successful save.
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogEdit.dismiss();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                }
            }
        }
    }

    /**
     * Publishes the text built by either share menu. Any parsed response shows its message and
     * reloads the screen, whatever its status. A missing response only shows a server-error toast.
     */
    public class AsyncPublishTextCommision extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // Reads publishTextCommisionURL, which both the share-all menu and the single-row
                // publish menu overwrite before executing this task.
                URL url = new URL(publishTextCommisionURL);
                Log.e(TAG, "publishTextCommisionURL : " + publishTextCommisionURL);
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
                Log.e(TAG, "GetCategoryList :  " + e);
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
            return null;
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
                    JSONObject jobj = new JSONObject(s.trim());
                    Status = jobj.getString("Status");
                    Message = jobj.getString("Message");
                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }
                // Both branches show the server's message and reload by replacing the fragment, so
                // a failed publish also closes any open dialog by rebuilding the screen.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                } else {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                }
            }
        }
    }

    /**
     * Loads the signed-in user's profile and fills the header of the share-all dialog. tv_email,
     * tv_mobile, tv_website and settings_image must already point at that dialog's views, which
     * openAllCommissionDialog sets before calling getProfileInfo.
     */
    public class AsyncProfileInfo extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(userProfileURL);
                Log.e(TAG, "userProfileURL : " + userProfileURL);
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
                Log.e(TAG, "GetCategoryList :  " + e);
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
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the TextViews and the Glide load below can be touched
            // directly.
            super.onPostExecute(s);
            Log.e(TAG, "AsyncCheckCode response : " + s);
            Utils.hideLoadingDialog();
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();

            } else {
                try {
                    JSONObject jobj = new JSONObject(s.trim());
                    status = jobj.getString("Status");
                    JSONArray dataary = jobj.getJSONArray("Data");
                    // Only the first Data entry is read. An empty array or a missing key throws,
                    // and the fields keep their earlier values, which may be null.
                    JSONObject dobj = dataary.getJSONObject(0);
                    username = dobj.getString("username");
                    mobilenumber = dobj.getString("mobilenumber");
                    email = dobj.getString("email");
                    website = dobj.getString("website");
                    address = dobj.getString("address");
                    clogo = dobj.getString("clogo");
                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                }
                // These run even after a parse failure. A null field sets empty text, and a null
                // clogo makes the image URL end in the word "null".
                tv_email.setText(email);
                tv_mobile.setText(mobilenumber);
                tv_website.setText(website);
                Glide.with(getActivity())
                        .load(Constants.BASE_URL + "/" + clogo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(settings_image);
            }
        }
    }

    /**
     * Fills the service spinner of the add dialog. spinner_service must already point at that
     * dialog's spinner, which openAddCommissionDialog sets before starting this task.
     */
    public class AsyncLoadServiceName extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadServiceUrl);
                Log.e(TAG, "loadServiceUrl : " + loadServiceUrl);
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
                Log.e(TAG, "GetCategoryList :  " + e);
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
            return null;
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
                    service = new ArrayList<>();
                    service.clear();
                    // The placeholder is added first, before any parsing, so the save handler can
                    // refuse it by text and the spinner never ends up empty.
                    service.add("Select Service");
                    JSONObject jobj = new JSONObject(s.trim());
                    Status = jobj.getString("Status");
                    Message = jobj.getString("Message");
                    // Status and Message are read but not checked; the service names come only
                    // from Data. A parse error keeps the names added so far.
                    JSONArray dataary = jobj.getJSONArray("Data");
                    for (int i = 0; i < dataary.length(); i++) {
                        JSONObject dobj = dataary.getJSONObject(i);
                        String SR_ID = dobj.getString("service");
                        service.add(SR_ID);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                }
                if (service.size() <= 0) {
                    Toast.makeText(getActivity(), Constants.Error_DNF, Toast.LENGTH_SHORT).show();
                } else {
                    CustomAdapter2 myAdapter = new CustomAdapter2(getActivity(), R.layout.spinner, service);
                    spinner_service.setAdapter(myAdapter);
                }
            }
        }
    }

    /**
     * Sends the delete that openDeleteDialog prepared and then reloads the screen. The list is
     * only refreshed through that reload, never edited in place.
     */
    public class AsyncDeleteCommision extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // Reads deleteCommision, which is set only when YES was pressed in the
                // confirmation dialog.
                URL url = new URL(deleteCommision);
                Log.e(TAG, "deleteCommision : " + deleteCommision);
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
                Log.e(TAG, "GetCategoryList :  " + e);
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
            return null;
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
                    JSONObject jobj = new JSONObject(s.trim());
                    Status = jobj.getString("Status");
                    Message = jobj.getString("Message");
                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }
                // Both branches toast the server message and replace the fragment, so the list
                // reloads even when the server refuses the delete.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                } else {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                }
            }
        }
    }

    /**
     * Sends the new commission built in the add dialog. dialogAddCommission must still be the
     * dialog that started it, because both outcomes dismiss it.
     */
    public class AsyncAddCommision extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // Reads addServiceCommision, which the add dialog's save handler assigns only
                // after every field passes its check.
                URL url = new URL(addServiceCommision);
                Log.e(TAG, "addServiceCommision : " + addServiceCommision);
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
                Log.e(TAG, "GetCategoryList :  " + e);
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
            return null;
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
                    JSONObject jobj = new JSONObject(s.trim());
                    Status = jobj.getString("Status");
                    Message = jobj.getString("Message");
                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }
                // Any parsed response, success or refusal, dismisses the add dialog and reloads
                // the screen. Only a missing response leaves the dialog open for another try.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogAddCommission.dismiss();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                } else {
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    dialogAddCommission.dismiss();
                    replaceFragment1(new MyExpectationFragment(),
                            R.id.container, MyExpectationFragment.class.getName());
                }
            }
        }
    }
}
