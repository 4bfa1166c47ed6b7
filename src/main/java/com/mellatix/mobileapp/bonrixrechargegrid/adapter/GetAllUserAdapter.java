/*
 * Binds a list of user records to expandable cards in a RecyclerView, each card showing name, API
 * type, website, remark, logo and an online dot derived from the last-login time. onBindViewHolder
 * wires the row's click handlers: expanding the detail panel, opening chat after a one-off read of
 * the Firebase "users" node, a details dialog with contact and share actions, a commission dialog
 * and a website dialog. Both commission paths write commission_url and mRecyclerView before
 * starting GetCommisionList, which fetches JSON over HTTP and fills that ListView. RecordFilter
 * swaps userModelList for a filtered subset of List2, the list given to the constructor.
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
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.chat.ChatActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommissionModel;
import com.mellatix.mobileapp.bonrixrechargegrid.model.GetAllUserModel;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each row's views are looked up once in CustomViewHolder, and all per-row behaviour is attached
 * in onBindViewHolder. A recycled holder therefore gets fresh listeners for its new model each
 * time it is rebound.
 */
public class GetAllUserAdapter extends RecyclerView.Adapter<GetAllUserAdapter.CustomViewHolder> {

    private String TAG = "GetAllUserAdapter";
    private Context mContext;
    private List<GetAllUserModel> userModelList;
    /**
     * Full list that the filter searches. It starts as the same list object as userModelList and
     * is never replaced by filtering, so an empty constraint restores every row.
     */
    private List<GetAllUserModel> List2;
    /**
     * Holds the most recent details dialog so that takeScreenshot can reach its window; opening
     * another details dialog replaces it.
     */
    Dialog dialogViewMore;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    /**
     * Created lazily by getFilter and reused on later calls.
     */
    Filter fRecords;
    /**
     * Set by click handlers just before use: url by the website dialog, and commission_url by the
     * commission dialogs. GetCommisionList reads commission_url when it runs.
     */
    String url,commission_url;
    /**
     * Status and Message receive the top-level fields of the latest commission response.
     */
    String img, getImage, Status, Message,pr_id;
    MyCommisionAdapter myCommisionAdapter;
    String itemid;
    /**
     * ListView of the most recently opened commission dialog. GetCommisionList.onPostExecute sets
     * its adapter, so it must be assigned before the task is started.
     */
    ListView mRecyclerView;
    /**
     * Rebuilt from scratch on each successful commission response.
     */
    List<CommissionModel> commissionArrayList;
    Animation animFadein;
    WebView webView;
    public PopupMenu popup;
    private LinearLayoutManager mLayoutManager;
    private DatabaseReference mUsersDatabase;

    /**
     * The same list reference is stored twice. userModelList is what the adapter shows and is
     * swapped by the filter, while List2 stays the unfiltered source. The context is later cast to
     * Activity for Utils calls, which works because FragmentActivity is an Activity.
     */
    public GetAllUserAdapter(FragmentActivity contact, List<GetAllUserModel> userModelList) {
        this.mContext = contact;
        this.userModelList = userModelList;
        this.List2 = userModelList;
    }

    /**
     * Caches the row's child views by id from row_userlist. linemain is the collapsible detail
     * panel, and rel is the header that toggles it.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_username, tv_website,tv_apitype, tv_remark;
        private Button btn_viewmore, btn_commision, btn_gotowebsite;
        private ImageView iv_usericon, iv_arrow, chat,online;
        private LinearLayout linemain;
        private CardView cardView;
        private RelativeLayout rel;

        public CustomViewHolder(View view) {
            super(view);

            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_website = (TextView) view.findViewById(R.id.tv_website);
            tv_apitype = (TextView) view.findViewById(R.id.tv_apitype);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            iv_usericon = (ImageView) view.findViewById(R.id.drawerImage);
            iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            chat = (ImageView) view.findViewById(R.id.chat);
            online = (ImageView) view.findViewById(R.id.online);
            linemain = (LinearLayout) view.findViewById(R.id.linemain);
            rel = (RelativeLayout) view.findViewById(R.id.rel);
            cardView = (CardView) view.findViewById(R.id.card);
            btn_viewmore = (Button) view.findViewById(R.id.btn_viewmore);
            btn_commision = (Button) view.findViewById(R.id.btn_commision);
            btn_gotowebsite = (Button) view.findViewById(R.id.btn_gotowebsite);


        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_userlist, null);

        return new CustomViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
        // Position i indexes the list currently shown, which after filtering is the filtered
        // subset rather than the constructor's list.
        final GetAllUserModel model = userModelList.get(i);

        customViewHolder.tv_username.setText(model.getUsername());
        customViewHolder.tv_apitype.setText("API Type: " +model.getApitype());
        customViewHolder.tv_website.setText(model.getWebsite());
        customViewHolder.tv_remark.setText(model.getRemark());

        // The last-login text is trimmed and its last two characters are dropped before it is
        // parsed with the pattern below. A value shorter than two characters makes substring
        // throw, and the ParseException handler does not catch that.
        String str = model.getLastlogin().trim();
        String s1 = str.substring(0, model.getLastlogin().trim().length() - 2);
        String s2 = s1 + "";
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        // The minutes since the last login choose the dot. For a login 45 minutes ago, minutes is
        // 45, which is over 30, so the red dot is shown; at 30 or fewer the dot is green. A future
        // timestamp gives a negative count and so is also green. If parsing fails, the dot keeps
        // whatever background the recycled view had.
        try {
            Date strt = format.parse(s2);
            Date end = new Date();
            TimeUnit.MILLISECONDS.toSeconds(end.getTime() - strt.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(end.getTime() - strt.getTime());
            TimeUnit.MILLISECONDS.toHours(end.getTime() - strt.getTime());
            TimeUnit.MILLISECONDS.toDays(end.getTime() - strt.getTime());
            Log.e(TAG, "minutes  " + minutes);

            if (minutes > 30) {
                customViewHolder.online.setBackgroundResource(R.drawable.onlinered);
            } else {
                customViewHolder.online.setBackgroundResource(R.drawable.onlinegreen);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The arrow follows the panel's current visibility, which a recycled holder carries over
        // from its previous row. isShown is true only when the view and all its ancestors are
        // visible.
        if (customViewHolder.linemain.isShown()){
            customViewHolder.iv_arrow.setImageResource(R.drawable.up);
        }else {
            customViewHolder.iv_arrow.setImageResource(R.drawable.down);
        }

        // The model's logo path is appended to the base URL. Disk caching is turned off, so Glide
        // does not serve the image from its disk cache.
        Glide.with(mContext).load(Constants.BASE_URL+"/"+model.getClogo()).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(customViewHolder.iv_usericon);


        // A one-shot read of the whole "users" node on each bind decides whether chat is offered.
        // The icon appears only when the node has a child keyed by this row's mobile number and
        // that number is not the logged-in user's, compared ignoring case. A cancelled read leaves
        // the icon's previous visibility. This step also sets mFirebaseInstance, which the details
        // dialog reuses.
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference("users");
        mFirebaseDatabase.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.hasChild(model.getMobilenumber())) {

                    if (model.getMobilenumber().equalsIgnoreCase(Utils.getPrefMobileNumber((Activity) mContext))) {
                        customViewHolder.chat.setVisibility(View.GONE);
                    } else {
                        customViewHolder.chat.setVisibility(View.VISIBLE);
                    }

                } else {
                    customViewHolder.chat.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "DatabaseError....." + databaseError.toString());
            }
        });


        // The user node is read again at tap time rather than reusing the bind-time result, so the
        // key passed is the current one. ChatActivity opens even if that read is cancelled, just
        // with an empty key.
        customViewHolder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("users");

                mUsersDatabase.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.e(TAG, "fcmkey   " + dataSnapshot.child(model.getMobilenumber()).child("fcmkey").getValue());

                        String key = null;

                        // The "fcmkey" child under the user's node is passed to ChatActivity as its
                        // string form; a node without one passes an empty key.
                        key = Objects.toString(dataSnapshot.child(model.getMobilenumber()).child("fcmkey").getValue(), "");


                        Intent chat = new Intent(mContext, ChatActivity.class);
                        chat.putExtra("user_id", model.getMobilenumber());
                        chat.putExtra("user_name", model.getUsername());
                        chat.putExtra("fcmkey", key);
                        chat.putExtra("user_img", "");
                        mContext.startActivity(chat);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        Intent chat = new Intent(mContext, ChatActivity.class);
                        chat.putExtra("user_id", model.getMobilenumber());
                        chat.putExtra("user_name", model.getUsername());
                        chat.putExtra("fcmkey", "");
                        chat.putExtra("user_img", "");
                        mContext.startActivity(chat);

                    }
                });


            }
        });

        // Toggles the detail panel. The slide animation starts first, and the visibility and arrow
        // are then set in the same click.
        customViewHolder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (customViewHolder.linemain.isShown()) {
                    slideDown(customViewHolder.linemain);
                    customViewHolder.linemain.setVisibility(View.GONE);
                    customViewHolder.iv_arrow.setImageResource(R.drawable.down);
                } else {
                    slideUp(customViewHolder.linemain);
                    customViewHolder.linemain.setVisibility(View.VISIBLE);
                    customViewHolder.iv_arrow.setImageResource(R.drawable.up);
                }

            }
        });

        // Builds the details dialog and stores it in dialogViewMore, which takeScreenshot reads
        // later.
        customViewHolder.btn_viewmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogViewMore = new Dialog(mContext);
                dialogViewMore.getWindow();
                dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogViewMore.setContentView(R.layout.dialog_viewmore);
                dialogViewMore.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogViewMore.setCancelable(true);
                // Every dialog in this adapter uses the DialogAnimation style for its window
                // animations.
                dialogViewMore.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                final ImageView btnClose = (ImageView) dialogViewMore.findViewById(R.id.btn_close);

                final ImageView ivLogo = (ImageView) dialogViewMore.findViewById(R.id.iv_logo);
                final ImageView ivWhatsapp = (ImageView) dialogViewMore.findViewById(R.id.imgWhtasandroidAction);
                final ImageView ivPhonebook = (ImageView) dialogViewMore.findViewById(R.id.imgPhonebookAction);
                final ImageView ivCall = (ImageView) dialogViewMore.findViewById(R.id.imgCallAction);
                final ImageView ivEmail = (ImageView) dialogViewMore.findViewById(R.id.imgEmailAction);
                final ImageView ivShare = (ImageView) dialogViewMore.findViewById(R.id.imgShareAction);
                final ImageView imgchat = (ImageView) dialogViewMore.findViewById(R.id.imgchat);

                final TextView tvName = (TextView) dialogViewMore.findViewById(R.id.tv_name1);
                final TextView tvWebsite = (TextView) dialogViewMore.findViewById(R.id.tv_website1);
                final TextView tvContact = (TextView) dialogViewMore.findViewById(R.id.tv_contact1);
                final TextView tvEmail = (TextView) dialogViewMore.findViewById(R.id.tv_email1);
                final TextView tvCity = (TextView) dialogViewMore.findViewById(R.id.tv_city1);
                final TextView tvApiType = (TextView) dialogViewMore.findViewById(R.id.tv_APIType1);
                final TextView tvAddress = (TextView) dialogViewMore.findViewById(R.id.tv_address1);
                final TextView tvAbout = (TextView) dialogViewMore.findViewById(R.id.tv_about1);

                final TextView tv_viewcommissionsearch = (TextView) dialogViewMore.findViewById(R.id.tv_viewcommissionsearch);
                final TextView tv_viewcommissionexpect = (TextView) dialogViewMore.findViewById(R.id.tv_viewcommissionexpect);

                // Applies the same visibility rule as the row's chat icon to the dialog's chat
                // button. It relies on mFirebaseInstance, which onBindViewHolder set before this
                // listener was attached.
                mFirebaseDatabase = mFirebaseInstance.getReference("users");
                mFirebaseDatabase.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.hasChild(model.getMobilenumber())) {
                            if (model.getMobilenumber().equalsIgnoreCase(Utils.getPrefMobileNumber((Activity) mContext))) {
                                imgchat.setVisibility(View.GONE);
                            } else {
                                imgchat.setVisibility(View.VISIBLE);
                            }

                        } else {
                            imgchat.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "DatabaseError....." + databaseError.toString());
                    }
                });

                Glide.with(mContext).load(Constants.BASE_URL+"/"+model.getClogo())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(ivLogo);

                tvName.setText(model.getName());
                tvWebsite.setText(model.getWebsite());
                tvContact.setText(model.getMobilenumber());
                tvEmail.setText(model.getEmail());
                tvCity.setText(model.getCity());
                tvApiType.setText(model.getApitype());
                tvAddress.setText(model.getAddress());
                tvAbout.setText(model.getRemark());

                Log.e(TAG,"loginuser.. "+ Utils.getPrefUserType((Activity) mContext));

                // The logged-in user's type decides which commission links appear. "Both" shows
                // both links, "User" shows only the search link and "Provider" shows only the
                // expect link; any other value leaves the layout's default visibility.
                if(Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("Both")){
                    tv_viewcommissionsearch.setVisibility(View.VISIBLE);
                    tv_viewcommissionexpect.setVisibility(View.VISIBLE);
                }else if(Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("User")){
                    tv_viewcommissionsearch.setVisibility(View.VISIBLE);
                    tv_viewcommissionexpect.setVisibility(View.GONE);
                }else if (Utils.getPrefUserType((Activity) mContext).equalsIgnoreCase("Provider")){
                    tv_viewcommissionsearch.setVisibility(View.GONE);
                    tv_viewcommissionexpect.setVisibility(View.VISIBLE);
                }

                // The search link requests the row user's commissions as "User" and the expect
                // link requests them as "Provider"; both pass the row's uid.
                tv_viewcommissionsearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String uid = model.getUid();

                        openCommisionDialog(uid,"User");
                    }
                });

                tv_viewcommissionexpect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String uid = model.getUid();

                        openCommisionDialog(uid,"Provider");
                    }
                });


                // Uses the same tap-time push-key lookup as the row's chat icon, opening chat with
                // an empty key if the read is cancelled.
                imgchat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("users");

                        mUsersDatabase.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                Log.e(TAG, "fcmkey   " + dataSnapshot.child(model.getMobilenumber()).child("fcmkey").getValue());

                                String key = null;

                                key = Objects.toString(dataSnapshot.child(model.getMobilenumber()).child("fcmkey").getValue(), "");


                                Intent chat = new Intent(mContext, ChatActivity.class);
                                chat.putExtra("user_id", model.getMobilenumber());
                                chat.putExtra("user_name", model.getUsername());
                                chat.putExtra("fcmkey", key);
                                chat.putExtra("user_img", "");
                                mContext.startActivity(chat);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                Intent chat = new Intent(mContext, ChatActivity.class);
                                chat.putExtra("user_id", model.getMobilenumber());
                                chat.putExtra("user_name", model.getUsername());
                                chat.putExtra("fcmkey", "");
                                chat.putExtra("user_img", "");
                                mContext.startActivity(chat);

                            }
                        });
                    }
                });


                btnClose.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View view) {
                        dialogViewMore.dismiss();
                    }
                });
                // The dialog is shown before the remaining action listeners are attached. They are
                // still in place before any tap, because this whole click handler finishes on the
                // main thread first.
                dialogViewMore.show();


                // Opens a chat link for the contact's number, aimed at one app package. If no
                // activity resolves, for example when that app is absent, nothing happens; any
                // exception is only printed.
                ivWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PackageManager packageManager = mContext.getPackageManager();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        try {
                            String url = "https://api.whatsapp.com/send?phone=" + model.getMobilenumber();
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

                // Opens the system insert-contact screen with the number prefilled.
                ivPhonebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent contactAdd = new Intent(Intent.ACTION_INSERT);
                        contactAdd.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        contactAdd.putExtra(ContactsContract.Intents.Insert.PHONE, model.getMobilenumber());
                        mContext.startActivity(contactAdd);
                    }
                });
                // ACTION_DIAL only fills in the dialer and does not place the call.
                ivCall.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + model.getMobilenumber().trim()));
                        mContext.startActivity(intent);
                    }
                });
                ivEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The check uses the text set from model.getEmail() above, so an empty
                        // email shows a toast instead of opening a mail app.
                        if (tvEmail.getText().length() <= 0) {
                            Toast.makeText(mContext, "Email not available", Toast.LENGTH_SHORT).show();
                        } else {

                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", model.getEmail().trim(), null));
                            intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));

                            mContext.startActivity(intent);

                        }

                    }

                });
                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The popup is kept in a field. "action_text" shares a plain-text summary
                        // and "action_image" shares a capture of the dialog; any other item
                        // returns false.
                        popup = new PopupMenu(mContext, view);
                        popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.action_text:
                                        String details = "'Example Directory Information'"
                                                + "\nName: " + model.getName()
                                                + "\nWebsite: " + model.getWebsite()
                                                + "\nContact: " + model.getMobilenumber()
                                                + "\nEmail: " + model.getEmail()
                                                + "\nCircle: " + model.getCity();
                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("text/plain");
                                        sharingIntent.putExtra(Intent.EXTRA_TEXT, details);

                                        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                                        return true;

                                    case R.id.action_image:


                                        try {
                                            //create bitmap screen capture
                                            Bitmap bitmap;

                                            // Capture and save run together in this try. Any
                                            // exception from either is logged, and the item still
                                            // counts as handled.
                                            bitmap = takeScreenshot();
                                            saveBitmap(bitmap);

                                        } catch (Exception e) {
                                            Log.e(TAG, "Exception..... " + e);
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

            // Shared by the two commission links in the details dialog. It opens a full-screen
            // commission dialog, points mRecyclerView at its list, builds commission_url with the
            // given user type and uid, and then starts the fetch. Unlike the row's commission
            // button, this dialog can be dismissed with the back button.
            private void openCommisionDialog(String pr_id,String usertype) {

                final Dialog dialog = new Dialog(mContext);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_cmssion);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setCancelable(true);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
                mRecyclerView = (ListView) dialog.findViewById(R.id.rv_Debit);

                // Each placeholder in the URL template is replaced: <imei> by the device id from
                // Utils, <usertype> by the caller's type, <comuid> by the passed uid and <pid> by
                // the logged-in user's id. The task reads this field later, so it must be set
                // before execute.
                commission_url = Constants.BASE_URL + Constants.getCommisionURLOne.replace("<imei>", Utils.getIMEI((Activity) mContext)).replace("<usertype>", usertype).replace("<comuid>", pr_id).replace("<pid>", Utils.getUsertID((Activity) mContext));
                // Without a network only a toast is shown, but the empty dialog still opens.
                if (!Utils.isNetworkAvailable((Activity) mContext)) {
                    Toast.makeText(mContext, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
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

        });

        // Same flow as openCommisionDialog, except the user type and uid come from the row's own
        // model, trimmed. The dialog is not cancelable, so only its close icon dismisses it.
        customViewHolder.btn_commision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(mContext);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_cmssion);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setCancelable(false);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
                mRecyclerView = (ListView) dialog.findViewById(R.id.rv_Debit);

                commission_url = Constants.BASE_URL + Constants.getCommisionURLOne.replace("<imei>", Utils.getIMEI((Activity) mContext)).replace("<usertype>", model.getUsertype().trim()).replace("<comuid>", model.getUid().trim()).replace("<pid>", Utils.getUsertID((Activity) mContext));
                if (!Utils.isNetworkAvailable((Activity) mContext)) {
                    Toast.makeText(mContext, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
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

        });

        // Opens the row's website inside a full-screen, non-cancelable dialog with JavaScript
        // enabled.
        customViewHolder.btn_gotowebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(mContext);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_webview);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setCancelable(false);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
                webView = (WebView) dialog.findViewById(R.id.webView);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                url = model.getWebsite().trim();
                Log.e(TAG, "url...." + model.getWebsite());
                try {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + model.getWebsite().trim();
                    }
                    // Any exception while building or loading the URL is logged, and the dialog
                    // still opens.
                    startWebView(url);
                } catch (Exception e) {
                    Log.e(TAG, "Exception...." + e);
                }
                // Replaces the client that startWebView installed. Both clients keep followed
                // links inside this WebView by loading them and returning true.
                webView.setWebViewClient(new MyBrowser());

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * Captures the root view of the window that holds the latest details dialog, through its
     * drawing cache. It is reached only from that dialog's share menu, so dialogViewMore is set by
     * then.
     */
    public Bitmap takeScreenshot() {
        View rootView = dialogViewMore.findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes the bitmap as a full-quality JPEG named after the current time into a rechargeGrid
     * folder at the top of external storage. It then offers the file to other apps through a
     * FileProvider content URI, granting the receiver read permission. A write failure shows a
     * permission toast, and a missing share target shows "No App Available".
     */
    public void saveBitmap(Bitmap bitmap) {
        Date d1 = new Date();
        // The file name uses the 24-hour "HH" field. Two captures in the same second get the same
        // name, and the later one overwrites the earlier.
        CharSequence now = DateFormat.format("yyyy_MM_dd_HH_mm_ss", d1);
        File imagePath;
        String s1;
        s1 = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/rechargeGrid";
        File folder = new File(s1);
        // The result of mkdirs is not checked, so a folder that cannot be created surfaces as
        // FileNotFoundException when the stream is opened.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        imagePath = new File(s1 + "/" + now + ".jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(mContext, "Screenshot saved...", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "path... " + imagePath);
            // The authority comes from Constants.FILE_PROVIDER. An IllegalArgumentException from
            // getUriForFile is not caught here and reaches the share menu's catch.
            Uri uri = FileProvider.getUriForFile(mContext, Constants.FILE_PROVIDER, imagePath);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "");
            share.putExtra(Intent.EXTRA_TEXT, "");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                mContext.startActivity(Intent.createChooser(share, "Share Screenshot"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mContext, "No App Available",
                        Toast.LENGTH_SHORT).show();
            }


        } catch (FileNotFoundException e) {
            Toast.makeText(mContext, "Please give permission.", Toast.LENGTH_SHORT).show();
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Toast.makeText(mContext, "Please give permission.", Toast.LENGTH_SHORT).show();
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * Installs a client that loads every followed link in the same view, then loads the start URL.
     * onLoadResource and onPageFinished are left empty.
     */
    private void startWebView(String url) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Moves the view down by its own height over 500 ms. fillAfter keeps it at the end position
     * once the animation finishes.
     */
    public void slideDown(View view) {

        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    // slide the view from below itself to the current position
    public void slideUp(View view) {

        // The view is made visible before animating so the slide is drawn. It starts one view
        // height below and ends in place, taking 500 ms.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (userModelList != null) ? userModelList.size() : 0;
    }


    /**
     * Returns the same RecordFilter instance on every call.
     */
    public Filter getFilter() {
        if (fRecords == null) {
            fRecords = new RecordFilter();
        }
        return fRecords;
    }

    private class RecordFilter extends Filter {


        /**
         * Runs on the filter's worker thread and reads only List2. A row matches when its
         * username, name or website contains the constraint, ignoring case; for "ab", a website
         * containing "Ab" matches. A null or empty constraint returns List2 itself, which restores
         * all rows.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            System.out.println("filter text====" + constraint);

            if (constraint != null && constraint.length() != 0) {
                List<GetAllUserModel> filterList = new ArrayList<>();

                for (GetAllUserModel data : List2) {


                    if ((data.getUsername().toUpperCase().contains(constraint.toString().toUpperCase())) ||

                            (data.getName().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (data.getWebsite().toUpperCase().contains(constraint.toString().toUpperCase()))) {

                        filterList.add(data);
                    }

                }
                results.values = filterList;
                results.count = filterList.size();
            } else {
                System.out.println("---------No need for filter--------");
                results.values = List2;
                results.count = List2.size();
            }

            return results;
        }

        /**
         * Runs on the UI thread. Both branches install the result list and redraw, so zero matches
         * shows an empty list.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count == 0) {

                System.out.println("if results.count == 0");
                userModelList = (List<GetAllUserModel>) results.values;
                notifyDataSetChanged();
            } else {

                System.out.println("else results.count == 0");
                userModelList = (List<GetAllUserModel>) results.values;
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Fetches the commission list from commission_url and shows it in mRecyclerView. A loading
     * dialog covers the request from onPreExecute until onPostExecute.
     */
    public class GetCommisionList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog((Activity) mContext);
        }

        /**
         * Reads the whole GET response body line by line, appending a newline after each line. It
         * returns null on an IOException, a null stream or an empty body. The connection and
         * reader are released in finally on every path.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            String result = null;
            URL url = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                url = new URL(commission_url);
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
                result = buffer.toString();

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
            return result;
        }

        /**
         * A null result shows the server error toast. Otherwise the JSON must have Status and
         * Message. With Status "True", each Data element becomes a CommissionModel built from its
         * commission, minrecharge, servicename and servicetype strings; three elements give a
         * three-item list bound to mRecyclerView, and zero elements give the not-found toast.
         * Status "False" opens the invalid-IMEI dialog, and any other status does nothing. Any
         * parsing error shows the server error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "CheckLoginStatus response : " + result);
            // The loading dialog is hidden before the result is checked, so it also closes when
            // the request fails.
            Utils.hideLoadingDialog();


            if (result == null) {
                Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    commissionArrayList = new ArrayList<CommissionModel>();
                    commissionArrayList.clear();

                    JSONObject jso_result = new JSONObject(result);
                    Status = jso_result.getString("Status");
                    Message = jso_result.getString("Message").trim();
                    if (Status.equalsIgnoreCase("True")) {

                        JSONArray jsonArray = jso_result.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonobject = jsonArray.getJSONObject(i);

                            CommissionModel commissionModel = new CommissionModel();

                            commissionModel.setCommission(jsonobject.getString("commission"));
                            commissionModel.setMinrecharge(jsonobject.getString("minrecharge"));
                            commissionModel.setServicename(jsonobject.getString("servicename"));
                            commissionModel.setServicetype(jsonobject.getString("servicetype"));


                            commissionArrayList.add(commissionModel);


                        }

                        if (commissionArrayList.size() <= 0) {
                            Toast.makeText(mContext, Constants.Error_DNF, Toast.LENGTH_LONG).show();
                        } else {

                            myCommisionAdapter = new MyCommisionAdapter((Activity) mContext, commissionArrayList);
                            mRecyclerView.setAdapter(myCommisionAdapter);
                            myCommisionAdapter.notifyDataSetChanged();

                        }

                    } else {

                        if (Status.equalsIgnoreCase("False")) {
                            Utils.showInvalidImeiDialog((Activity) mContext);
                        }
                    }


                } catch (Exception e) {
                    Toast.makeText(mContext, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
