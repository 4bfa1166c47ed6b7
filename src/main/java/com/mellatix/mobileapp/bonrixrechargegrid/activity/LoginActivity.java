/*
 * Drives the login screen: it checks the typed ten-character mobile number and password and sends
 * them to the server as a GET request, together with the stored regId and the IMEI from
 * Utils.getIMEI. It then chooses the next step from the returned Message text. Each network call
 * is an inner AsyncTask that reads a URL field set just before execute(), fetches the body in the
 * background, and parses the JSON on the main thread into the shared Status and Message fields. A
 * successful login saves the user's details in preferences, after which checkRegistration writes
 * or updates the user's child under "users" in Firebase Realtime Database and opens HomeActivity.
 * An unverified IMEI opens an OTP dialog whose successful check replays the login click, and on
 * start a separate request fills three count labels.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatix.mobileapp.bonrixrechargegrid.CustomViews.MovableFloatingActionButton;
import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.PrefManager;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the main-screen controls, so onClick tells them
 * apart by comparing the clicked view against the fields that initComponent fills; those fields
 * must be set before addComponent registers the listener.
 */
public class LoginActivity extends AppCompatActivity implements
        View.OnClickListener {

    //TODO: urls decleartion --------
    String loginUrl;
    /**
     * Request URLs for the inner tasks. Each is built from Constants.BASE_URL and a template just
     * before its task is executed, and the task's doInBackground reads the field, so assigning it
     * after execute() would send a stale or null URL.
     */
    String allUserUrl;
    String verifyOTPURL;
    String resendOtpURL;
    String forgotPasswordUrl;

    /**
     * Points at the "users" node once checkRegistration has run; it stays null until then.
     */
    private DatabaseReference mFirebaseDatabase;
    private FirebaseDatabase mFirebaseInstance;
    /**
     * Kept as fields so that the tasks' onPostExecute can dismiss the dialog that started them.
     */
    Dialog dialog2, dialogForgot;
    //TODO----:  View Initialization  -----------------------------------------------------------
    private EditText et_username, et_password;
    private RelativeLayout relativeLayout;
    private CheckBox checkboxRemember;
    private Button btn_login, btn_viewcommision;
    private Animation shake;
    MovableFloatingActionButton share;
    TextView btn_register;

    /**
     * Read in onCreate from the "ah_firebase" preferences, empty when absent; it fills the <fcmid>
     * slot of the login URL and the fcmkey of the database record.
     */
    String regId;
    String code;
    SharedPreferences mPrefs;
    private String TAG = "LoginActivity";
    private Toolbar toolbar;
    TextView tv_payment, tv_user, tv_provider, tv_both;

    // Values received from the server responses
    String Status;
    /**
     * Status and Message are shared by all the tasks, and each onPostExecute overwrites them and
     * then branches on them within the same main-thread call. On a parse failure each handler
     * either returns or resets the field it branches on, so a value left by an earlier task is
     * never acted on.
     */
    String Message;
    String msg;
    /**
     * Counts read from the first Data entry of the status response and shown in the three labels.
     */
    String usercount;
    String providercount;
    String bothcount;
    /**
     * mobilenumber, clogo, uid, usertype and website are copied from the first Data entry of a
     * successful login response; mobilenumber later keys the user's database child.
     */
    String mobilenumber;
    String clogo;
    String uid;
    String firstname;
    String lastname;
    /**
     * Holds the typed mobile number when the login is sent, then is replaced by the server's
     * username on success, which is the value checkRegistration writes as name and email.
     */
    String username;
    String mobile;
    String usertype;
    /**
     * Typed password, captured on each login click; it is saved for remember-me, and it is passed
     * with the mobile number to Utils.passwordHash before going to the database.
     */
    String password;
    String website;

    /**
     * Loads preferences and the stored regId before building the views, refills the form when
     * remember-me was saved, and starts the count request when a network is available.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The remember-me values and the user's details written after login share this preferences
        // file.
        mPrefs = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        // The field editor is only created here; saveLoginDetails, removeLoginDetails and the
        // login handler open their own editors.
        editor = mPrefs.edit();
        SharedPreferences pref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        regId = pref.getString("regId", "");
        // initComponent must run before addComponent, which registers listeners on the views
        // initComponent looks up.
        initComponent();
        addComponent();

        // Only the flag written by saveLoginDetails restores the form; removeLoginDetails sets it
        // back to false.
        boolean hasLoggedIn = mPrefs.getBoolean("rememberMe", false);

        if (hasLoggedIn) {
            String email = mPrefs.getString("email", "");
            // getString returns the "" default when a key is absent, so a missing value leaves
            // that field with empty text.
            String password = mPrefs.getString("pasw", "");

            System.out.println("Receive Login:--" + email);

            if (email != null && password != null) {
                et_username.setText(email);
                et_password.setText(password);
                checkboxRemember.setChecked(true);
            }

        }

        // Set before the task starts because GetApiUserStatus reads it on its background thread.
        allUserUrl = Constants.BASE_URL + Constants.userproviderURL;

        // Without a network only a toast is shown, and the count labels keep the text from the
        // layout.
        if (!Utils.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new GetApiUserStatus().execute();
        }
    }

    /**
     * Looks up every view in activity_login and installs the toolbar as the action bar;
     * getSupportActionBar returns this toolbar's bar only after setSupportActionBar, so the title
     * line has to stay after it.
     */
    @SuppressLint("WrongViewCast")
    private void initComponent() {
        //Setting Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle("Login an Account");

        //View Initialization
        et_username = (EditText) findViewById(R.id.etPhnNo);
        et_password = (EditText) findViewById(R.id.etPass);
        btn_login = (Button) findViewById(R.id.btnlogin);
        relativeLayout = (RelativeLayout) findViewById(R.id.main);
        share = (MovableFloatingActionButton) findViewById(R.id.fab);
        btn_register = (TextView) findViewById(R.id.btnregister);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_provider = (TextView) findViewById(R.id.tv_provider);
        tv_both = (TextView) findViewById(R.id.tv_both);
        btn_viewcommision = (Button) findViewById(R.id.btn_viewcommision);
        iv_showpwd = (ImageView) findViewById(R.id.iv_showpwd);
        // Starts with the show icon, to match passwordNotVisible starting at 1.
        iv_showpwd.setBackgroundResource(R.drawable.showpwd);
        checkboxRemember = (CheckBox) findViewById(R.id.checkbox_remember);

    }

    /**
     * Registers this activity as the listener on six controls; checkboxRemember and the three
     * count labels get no listener and are only read or written.
     */
    private void addComponent() {
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        iv_showpwd.setOnClickListener(this);
        btn_viewcommision.setOnClickListener(this);
        tv_payment.setOnClickListener(this);
        share.setOnClickListener(this);

    }

    ImageView iv_showpwd;
    /**
     * 1 while the password is masked, 0 while it is shown; each icon tap flips it along with the
     * icon and the input type.
     */
    private int passwordNotVisible = 1;
    SharedPreferences.Editor editor;

    /**
     * The checks are separate ifs rather than else-ifs, but because a view can equal at most one
     * field, at most one branch runs per click.
     */
    @Override
    public void onClick(View view) {

        if (view == btn_register) {
            // Opens the forgot-password dialog rather than a registration screen.
            openForgotDialog();
        }

        if (view == btn_viewcommision) {
            startActivity(new Intent(LoginActivity.this, CommisionActivity.class));
        }

        if (view == share) {

            // Builds a store-listing link from this app's package name and hands it as plain text
            // to the system share chooser.
            String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        }

        if (view == tv_payment) {
            startActivity(new Intent(LoginActivity.this, PaymentActivity.class));
        }

        if (view == iv_showpwd) {
            // Changing the input type changes how the text is drawn; the masked state needs
            // TYPE_CLASS_TEXT combined with the password variation.
            if (passwordNotVisible == 1) {
                iv_showpwd.setBackgroundResource(R.drawable.hidepwd);
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordNotVisible = 0;
            } else {
                iv_showpwd.setBackgroundResource(R.drawable.showpwd);
                et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordNotVisible = 1;
            }
        }

        if (view == btn_login) {
            // The shake animation is attached to whichever field fails validation, and setError
            // shows the message on that field.
            shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
            Utils.hideSoftKeyboard(LoginActivity.this);
            // Both values are captured into fields first because saveLoginDetails, the URL build
            // and later checkRegistration all read them.
            username = et_username.getText().toString();
            password = et_password.getText().toString();

            // The username must be exactly 10 characters, so entries of 9 or 11 digits stop here
            // before any request.
            if (et_username.length() != 10) {
                et_username.setAnimation(shake);
                et_username.setError("Enter Valid UserName");
            } else if (!(et_password.length() > 0)) {
                et_password.setAnimation(shake);
                et_password.setError("Enter Valid Password");
            } else {
                // Remember-me is applied on each valid attempt before the server answers, so the
                // saved pair is whatever was typed, whether or not the login then succeeds.
                if (checkboxRemember.isChecked()) {
                    saveLoginDetails();
                } else {
                    removeLoginDetails();
                }

                // Fills the four placeholders of Constants.loginURL. Only the password is
                // URL-encoded, so "a b&c" is sent as "a+b%26c", while the mobile number, regId and
                // IMEI go in as they are.
                loginUrl = Constants.BASE_URL + Constants.loginURL.replace("<fcmid>", regId).replace("<imei>", Utils.getIMEI(LoginActivity.this)).replace("<password>", URLEncoder.encode(password)).replace("<mobileno>", username);

                if (!Utils.isNetworkAvailable(LoginActivity.this)) {
                    Toast.makeText(this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                } else {
                    // CheckLoginStatus reads loginUrl, which was assigned just above.
                    new CheckLoginStatus().execute();
                }
            }
        }
    }

    /**
     * Builds a full-width, title-less dialog from dialog_forgot. Because it is not cancelable, it
     * closes only through its cancel and close buttons or after a parsed server reply.
     */
    private void openForgotDialog() {
        dialogForgot = new Dialog(this);
        dialogForgot.getWindow();
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content has been added.
        dialogForgot.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForgot.setContentView(R.layout.dialog_forgot);

        dialogForgot.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialogForgot.setCancelable(false);
        dialogForgot.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView btn_close = (ImageView) dialogForgot.findViewById(R.id.btn_close);
        Button btn_save = (Button) dialogForgot.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialogForgot.findViewById(R.id.btn_cancel);

        // These locals shadow the activity's et_username; they read the dialog's own two fields.
        final EditText et_username = (EditText) dialogForgot.findViewById(R.id.tv_name1);
        final EditText et_mobile = (EditText) dialogForgot.findViewById(R.id.tv_website1);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                dialogForgot.dismiss();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                dialogForgot.dismiss();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed before the checks, so a name made only of spaces counts as
                // empty, and the mobile number must be 10 characters after trimming.
                String name = et_username.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                if (name.length() == 0) {
                    et_username.setError("Valid Username");
                } else if (mobile.length() != 10) {
                    et_mobile.setError("Valid Mobile Number");
                } else {
                    // Neither value is URL-encoded; they go into the <username> and <mob> slots as
                    // typed.
                    forgotPasswordUrl = Constants.BASE_URL + Constants.forgotPassword.replace("<username>", name).replace("<mob>", mobile);

                    if (!Utils.isNetworkAvailable(LoginActivity.this)) {
                        Toast.makeText(LoginActivity.this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                    } else {
                        new ForgotPassword().execute();
                    }
                }
            }
        });
        // Shown only after all three listeners are set.
        dialogForgot.show();
    }

    /**
     * Sends forgotPasswordUrl and reports the server's Message. The dialog stays open when there
     * is no response or the response cannot be parsed, so the user can try again.
     */
    public class ForgotPassword extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows the shared loading dialog here and hides it at the start of
            // onPostExecute, before any branching, so it is hidden on every outcome.
            Utils.showLoadingDialog(LoginActivity.this);
        }

        /**
         * Reads the whole body line by line, adding a newline after each line. It returns null on
         * an empty body or on any IOException, including the one getInputStream throws for an HTTP
         * error status, and the finally block disconnects and closes the reader on every path.
         */
        protected String doInBackground(Void... voids) {

            String forgotPasswordJsonStr = "";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {


                URL url = new URL(forgotPasswordUrl);
                Log.e(TAG, "forgotPasswordUrl : " + forgotPasswordUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");


                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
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
                forgotPasswordJsonStr = buffer.toString();
                return forgotPasswordJsonStr;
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
            Log.e(TAG, "verifyOTPURL response : " + response);

            Utils.hideLoadingDialog();
            // null covers a failed connection, an HTTP error and an empty body alike.
            if (response == null) {
                Toast.makeText(LoginActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject obj = new JSONObject(response);
                    Status = obj.getString("Status");
                    Message = obj.getString("Message").trim();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    Toast.makeText(LoginActivity.this, "Something wrong from server, Please try again.", Toast.LENGTH_SHORT).show();
                    // Returns before the Status check, so the dialog stays open for another
                    // attempt.
                    return;
                }

                // Both outcomes show the server's Message and close the dialog; Status only
                // chooses between two identical branches.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                    dialogForgot.dismiss();

                } else {
                    Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                    dialogForgot.dismiss();
                }

            }
        }


    }

    /**
     * Stores the flag and the typed username and password under the keys onCreate reads back;
     * commit writes synchronously, so the values are stored before the request is built.
     */
    private void saveLoginDetails() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("rememberMe", true);
        editor.putString("email", username);
        editor.putString("pasw", password);
        editor.commit();
    }

    /**
     * Clears the pair and the flag so the next launch shows an empty form.
     */
    private void removeLoginDetails() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("rememberMe", false);
        editor.remove("email");
        editor.remove("pasw");
        editor.commit();
    }

    /**
     * Runs after a successful login, when mobilenumber, username, usertype and password hold that
     * login's values. It reads the whole "users" node once and either updates the existing child
     * keyed by the mobile number or writes a new one, then opens HomeActivity.
     */
    private void checkRegistration() {
        Utils.showLoadingDialog(LoginActivity.this);
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference("users");

        // A single-value listener fires once and is then removed, so later changes to the node do
        // not open HomeActivity again.
        mFirebaseDatabase.getRef()
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.e(TAG, "DataSnapshot....." + dataSnapshot.toString());
                        Log.e(TAG, "mobile....." + mobilenumber.toString());

                        // hasChild checks only the direct children, which are keyed by mobile
                        // number.
                        if (dataSnapshot.hasChild(mobilenumber)) { //TODO: user already exists, only update the stored details
                            Log.e(TAG, "User alredy register but update FCM Token.....");
                            PrefManager.saveUserNumber(mobilenumber, LoginActivity.this);
                            // Each field is a separate write, so keys already on the child that
                            // are not listed here, such as image or status, keep their values.
                            mFirebaseDatabase.child(mobilenumber).child("password").setValue(Utils.passwordHash(mobilenumber, password));
                            mFirebaseDatabase.child(mobilenumber).child("entrydate").setValue(Utils.getCurrentDate());
                            mFirebaseDatabase.child(mobilenumber).child("fcmkey").setValue(regId);
                            // This path writes username as companyname, whereas a new record uses
                            // the mobile number.
                            mFirebaseDatabase.child(mobilenumber).child("companyname").setValue(username);
                            mFirebaseDatabase.child(mobilenumber).child("email").setValue(username);
                            mFirebaseDatabase.child(mobilenumber).child("name").setValue(username);
                            mFirebaseDatabase.child(mobilenumber).child("usertype").setValue(usertype);
                            mFirebaseDatabase.child(mobilenumber).child("usernumber").setValue(mobilenumber);
                            mFirebaseDatabase.child(mobilenumber).child("imei").setValue(Utils.getIMEI(LoginActivity.this));

                            Utils.hideLoadingDialog();
                            Toast.makeText(LoginActivity.this, "User Register successfull!", Toast.LENGTH_SHORT).show();
                            Toast.makeText(LoginActivity.this, R.string.welcome, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else { //TODO: need to add in user table
                            Log.e(TAG, "User Not Register....All info added into User Table");
                            PrefManager.saveUserNumber(mobilenumber, LoginActivity.this);
                            Utils.hideLoadingDialog();

                            // setValue with this map replaces the whole child, so the image,
                            // thumb_image, status and currentstatus keys exist only because they
                            // are set here.
                            Map userDetails = new HashMap();

                            userDetails.put("companyname", mobilenumber);
                            userDetails.put("email", username);
                            userDetails.put("entrydate", Utils.getCurrentDate());
                            userDetails.put("fcmkey", regId);
                            userDetails.put("imei", Utils.getIMEI(LoginActivity.this));
                            userDetails.put("name", username);
                            userDetails.put("uid", mobilenumber);
                            userDetails.put("password", Utils.passwordHash(mobilenumber, password));
                            userDetails.put("usertype", usertype);
                            userDetails.put("usernumber", mobilenumber);
                            userDetails.put("image", "default");
                            userDetails.put("thumb_image", "default");
                            userDetails.put("status", Constants.COMMONSTATUS);
                            userDetails.put("currentstatus", "offline");

                            // The navigation below runs without waiting for this write to
                            // complete.
                            mFirebaseDatabase.child(mobilenumber).setValue(userDetails);

                            Toast.makeText(LoginActivity.this, "User Register successfull!", Toast.LENGTH_SHORT).show();
                            Toast.makeText(LoginActivity.this, R.string.welcome, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "DatabaseError....." + databaseError.toString());
                        Utils.hideLoadingDialog();
                    }
                });
    }

    /**
     * Shows a non-cancelable OTP dialog built from the dialog_exit layout; it closes only when
     * VerifyOTp gets a response.
     */
    private void openOtpDialog() {
        dialog2 = new Dialog(LoginActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.dialog_exit);

        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog2.setCancelable(false);
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btn_submit = dialog2.findViewById(R.id.btn_submit);
        Button btn_resend = dialog2.findViewById(R.id.btn_resend);
        final EditText et_otp = dialog2.findViewById(R.id.et_otp);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                String otp = et_otp.getText().toString().trim();
                // The OTP must be exactly 4 characters after trimming, so a 3- or 5-digit entry
                // stops here.
                if (otp.length() != 4) {
                    et_otp.setError("Enter valid OTP");
                } else {
                    // The mobile number comes from the main login field rather than the server's
                    // mobilenumber, so it is the number whose login asked for verification.
                    verifyOTPURL = Constants.BASE_URL + Constants.verifyOTPURL.replace("<imei>", Utils.getIMEI(LoginActivity.this)).replace("<mobileno>", et_username.getText().toString().trim()).replace("<otp>", otp);

                    if (!Utils.isNetworkAvailable(LoginActivity.this)) {
                        Toast.makeText(LoginActivity.this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                    } else {
                        new VerifyOTp().execute();
                    }
                }
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built fresh on each tap from the same login field and IMEI.
                resendOtpURL = Constants.BASE_URL + Constants.resendOTPURL.replace("<mobileno>", et_username.getText().toString().trim()).replace("<imei>", Utils.getIMEI(LoginActivity.this));

                if (!Utils.isNetworkAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                } else {
                    new ReSendOtp().execute();
                }
            }
        });
        // Shown only after both listeners are set.
        dialog2.show();
    }

    //TODO: checking Login Validation from server
    public class CheckLoginStatus extends AsyncTask<Void, Void, String> {

        /**
         * CheckLoginStatus sends loginUrl and decides the next screen from the Message text alone.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(LoginActivity.this);

        }

        /**
         * Same fetch as ForgotPassword, against loginUrl; the newlines it appends do not affect
         * the JSON parsing.
         */
        @Override
        protected String doInBackground(Void... voids) {

            String loginJsonStr = "";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {

                URL url = new URL(loginUrl);
                Log.e(TAG, "loginUrl : " + loginUrl.replace(password, "***"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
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
                loginJsonStr = buffer.toString();
                return loginJsonStr;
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
            // A null result shows the generic server error, and the user stays on the form.
            if (response == null) {
                Toast.makeText(LoginActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject obj = new JSONObject(response);
                    Status = obj.getString("Status");
                    Message = obj.getString("Message").trim();

                    // User fields are read only for the exact text "User Is Exists", and they come
                    // from the first element of the Data array.
                    if (Message.contentEquals("User Is Exists")) {

                        JSONArray dataArray = obj.getJSONArray("Data");
                        JSONObject dataobj = dataArray.getJSONObject(0);
                        mobilenumber = dataobj.getString("mobilenumber");
                        username = dataobj.getString("username");
                        usertype = dataobj.getString("usertype");
                        uid = dataobj.getString("uid");
                        clogo = dataobj.getString("clogo");
                        website = dataobj.getString("website");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    // Clearing Message on any parse error, including a missing Data array or
                    // field, sends control to the generic final branch, so the success branch
                    // never runs with partly read fields.
                    Message = "";
                }

                // Success records the user in preferences and sets the shared LOGINSTATUS flag
                // before the database step; the same usertype is stored under both type keys.
                if (Message.contentEquals("User Is Exists")) {
                    Constants.LOGINSTATUS = true;
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString(Constants.USER_MOBILENUM, mobilenumber);
                    editor.putString(Constants.USER_NAME, username);
                    editor.putString(Constants.USER_TYPE, usertype);
                    editor.putString(Constants.CHILD_USER_TYPE, usertype);
                    editor.putString(Constants.USER_ID, uid);
                    editor.putString(Constants.WEBSITE, website);
                    editor.putString(Constants.USER_ID_IMAGE, clogo);
                    editor.putString(Constants.CUSTOMER_LOGINSTATUS, String.valueOf(Constants.LOGINSTATUS));
                    editor.commit();
                    // Navigation to HomeActivity happens inside checkRegistration's callback,
                    // after the database read.
                    checkRegistration();
                } else if (Message.trim().contentEquals("User Is Not Published or Check mobileno And IMEI")) {
                    Toast.makeText(LoginActivity.this, "User Is Not Published,Please make payment first.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LoginActivity.this, PaymentActivity.class);
                    startActivity(intent);
                    finish();
                } else if (Message.contentEquals("User Not Exist")) {
                    Toast.makeText(LoginActivity.this, "User Is Not Exists,Please make payment first.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LoginActivity.this, PaymentActivity.class);
                    startActivity(intent);
                    finish();
                } else if (Message.contentEquals("Your IMEI Not Verified")) {
                    // An unverified IMEI opens the OTP dialog; a successful verification clicks
                    // login again.
                    openOtpDialog();

                } else if (Message.contentEquals("Password Wrong")) {
                    Toast.makeText(LoginActivity.this, "UserName or Pasword wrong, Please try again!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    //TODO: verifying the OTP with the server
    public class VerifyOTp extends AsyncTask<Void, Void, String> {

        /**
         * VerifyOTp sends verifyOTPURL, and its response decides whether the login is retried.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(LoginActivity.this);

        }

        /**
         * Same fetch as ForgotPassword, against verifyOTPURL.
         */
        @Override
        protected String doInBackground(Void... voids) {

            String loginJsonStr = "";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {

                URL url = new URL(verifyOTPURL);
                Log.e(TAG, "verifyOTPURL : " + verifyOTPURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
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
                loginJsonStr = buffer.toString();
                return loginJsonStr;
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
            Log.e(TAG, "verifyOTPURL response : " + response);

            Utils.hideLoadingDialog();
            // With no response the OTP dialog is left open, so the code can be submitted again.
            if (response == null) {
                Toast.makeText(LoginActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject obj = new JSONObject(response);
                    Status = obj.getString("Status");
                    Message = obj.getString("Message").trim();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    Status = "False";
                }

                // Status is compared ignoring case, so "true" also passes; a parse error has
                // already set it to "False".
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(LoginActivity.this, "OTP Verify successfully.", Toast.LENGTH_SHORT).show();
                    dialog2.dismiss();
                    // performClick reruns the login branch of onClick with the fields' current
                    // text, which validates the form again and executes a new CheckLoginStatus.
                    btn_login.performClick();
                } else {
                    // A failed check also closes the dialog, so the user must press login again to
                    // get a new one.
                    dialog2.dismiss();
                    Toast.makeText(LoginActivity.this, "OTP not verify, Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    //TODO: requesting a new OTP from the server
    public class ReSendOtp extends AsyncTask<Void, Void, String> {

        /**
         * ReSendOtp only reports the outcome; the OTP dialog stays open either way so that the new
         * code can be entered.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(LoginActivity.this);

        }

        /**
         * Same fetch as ForgotPassword, against resendOtpURL.
         */
        @Override
        protected String doInBackground(Void... voids) {

            String loginJsonStr = "";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {

                URL url = new URL(resendOtpURL);
                Log.e(TAG, "resendOtpURL : " + resendOtpURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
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
                loginJsonStr = buffer.toString();
                return loginJsonStr;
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
                Toast.makeText(LoginActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject obj = new JSONObject(response);
                    Status = obj.getString("Status");
                    Message = obj.getString("Message").trim();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    Status = "False";
                }

                // Compared ignoring case; a parse error has set Status to "False", which shows the
                // failure toast.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(LoginActivity.this, "OTP resent successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "OTP not sent, Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Fetches the three counts shown under the login form; onCreate starts it once when a network
     * is available.
     */
    public class GetApiUserStatus extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(LoginActivity.this);
        }

        /**
         * Same fetch as ForgotPassword, against allUserUrl.
         */
        @Override
        protected String doInBackground(Void... voids) {

            String loginJsonStr = "";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {


                URL url = new URL(allUserUrl);
                Log.e(TAG, "allUserUrl : " + allUserUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");


                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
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
                loginJsonStr = buffer.toString();
                return loginJsonStr;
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
            // On a null result only a toast is shown, and the labels keep their layout text
            // instead of dashes.
            if (response == null) {
                Toast.makeText(LoginActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject obj = new JSONObject(response);
                    Status = obj.getString("Status");
                    Message = obj.getString("Message").trim();

                    // The counts are read only when Status is exactly "True"; unlike in VerifyOTp,
                    // this comparison is case-sensitive.
                    if (Status.contentEquals("True")) {

                        JSONArray dataArray = obj.getJSONArray("Data");
                        JSONObject dataobj = dataArray.getJSONObject(0);
                        providercount = dataobj.getString("providercount");
                        usercount = dataobj.getString("usercount");
                        bothcount = dataobj.getString("bothcount");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    // A parse failure or a missing Data entry resets Status, so the labels fall
                    // back to dashes.
                    Status = "False";
                }

                if (Status.contentEquals("True")) {
                    // Each label shows a caption and its value on two lines; for example, a
                    // usercount of "12" shows as "API USER" above "12".
                    tv_user.setText("API USER\n" + usercount);
                    tv_provider.setText("API PROVIDER\n" + providercount);
                    tv_both.setText("API(USER+PROVIDER)\n" + bothcount);
                } else {
                    tv_user.setText("API USER\n-");
                    tv_provider.setText("API PROVIDER\n-");
                    tv_both.setText("API(USER+PROVIDER)\n-");
                }
            }
        }
    }
}
