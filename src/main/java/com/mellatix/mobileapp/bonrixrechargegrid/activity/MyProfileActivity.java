/*
 * Shows and edits the signed-in user's profile. On creation it wires up the views, fetches the
 * profile over an HTTP GET and fills the form and API-type spinner from the JSON reply. An edit
 * panel slides over the main view; its update button checks the fields and sends them as
 * URL-encoded placeholders to an update endpoint, then the activity restarts itself. A
 * change-password dialog builds a similar GET URL and, when the reply's Status is "True", moves to
 * the login screen. A new picture goes through gallery pick, then a square crop, then a multipart
 * upload on a background task. Click handlers store the URLs and result URI in fields, and the
 * AsyncTasks read them and write the shared status fields.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.CustomAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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

public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /*Toolbar*/
    private Toolbar toolbar;

    /* Variables*/
    private String TAG = "MyProfileActivity";
    /**
     * Holds the Status and Message strings of the last reply parsed by the profile fetch, the
     * profile update or the image upload. The capitalised Status and Message fields declared below
     * are used only by the password task.
     */
    private String status, message;
    private RelativeLayout slidepanelchildtwo_topviewtwo, rltv_main;
    ImageView img_bottom_slidetwo;
    Button btn_editprofile, btn_changeimage, btn_update, btn_settings_change_password;
    private ImageView settings_image;
    private TextView settings_name;
    private EditText et_username, et_name, et_mobile, et_email, et_company, et_website, et_address, et_city, et_circle, et_abt;
    /**
     * userProfileURL is built in getProfileInfo just before AsyncProfileInfo starts, and its
     * doInBackground reads it. updateProfileURL and cahngePasswordUrl follow the same pattern: a
     * click handler sets them before starting the task that reads them.
     */
    private String userProfileURL, username, name, mobilenumber, email, cmpname, website, address, Status, Message;
    private String apitype, city, clogo, state, remark;
    private String updateProfileURL, cahngePasswordUrl;
    private Spinner sp_apitype;

    /*ProgressDialog*/
    ProgressDialog mProgressDialog;
    /**
     * Set from the crop result before PostTaskUploadfile starts. That task reads it twice: to find
     * the file to upload and to decode the preview bitmap.
     */
    Uri resultUri;
    /**
     * Kept as a field so ForgotPassword.onPostExecute can dismiss the dialog once the server
     * answers.
     */
    Dialog dialogForgot;

    /**
     * Request code for the gallery chooser. onActivityResult compares against it to tell a picked
     * image apart from a crop result.
     */
    private static final int GALLERY_PICK = 1;
    /**
     * Index 0 is a prompt, not a real type. The update check rejects it, and getIndex falls back
     * to it when the server's value matches no entry.
     */
    static final String[] api_Type = new String[]{"Select Api Type", "THIRD PARTY", "MELLATIX", "MELLATIX MASTER", "DEMO"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        // Order matters here. initComponent assigns the view fields that addComponent attaches
        // listeners to. getProfileInfo runs last so the form views exist when the fetch task fills
        // them.
        initComponent();
        addComponent();
        getProfileInfo();
    }

    /**
     * Routes four views to this activity's onClick. btn_update is not registered here; its
     * listener is attached each time onClick runs.
     */
    private void addComponent() {
        btn_editprofile.setOnClickListener(this);
        btn_changeimage.setOnClickListener(this);
        img_bottom_slidetwo.setOnClickListener(this);
        btn_settings_change_password.setOnClickListener(this);
    }

    void initComponent() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settings_name = (TextView) findViewById(R.id.settings_name);
        btn_editprofile = findViewById(R.id.settings_status_btn);
        btn_changeimage = findViewById(R.id.settings_image_btn);
        btn_update = findViewById(R.id.btn_update);
        btn_settings_change_password = findViewById(R.id.settings_change_password);

        slidepanelchildtwo_topviewtwo = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewtwo);
        rltv_main = (RelativeLayout) findViewById(R.id.main1);

        img_bottom_slidetwo = findViewById(R.id.img_bottom_slidetwo);
        settings_image = (ImageView) findViewById(R.id.settings_image);

        et_username = (EditText) findViewById(R.id.et_username);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_email = (EditText) findViewById(R.id.et_email);
        et_company = (EditText) findViewById(R.id.et_company);
        et_website = (EditText) findViewById(R.id.et_website);
        et_address = (EditText) findViewById(R.id.et_address);
        et_city = (EditText) findViewById(R.id.et_city);
        et_circle = (EditText) findViewById(R.id.et_circle);
        et_abt = (EditText) findViewById(R.id.et_abt);
        sp_apitype = (Spinner) findViewById(R.id.spinner_ordertype);

        // The spinner's positions follow api_Type's indices, so the position getIndex returns can
        // go straight to setSelection.
        CustomAdapter adapter_circle = new CustomAdapter(MyProfileActivity.this, R.layout.spinner, api_Type);
        sp_apitype.setAdapter(adapter_circle);
    }

    private void getProfileInfo() {
        // Replaces the <imei> and <userid> placeholders in the template with values from Utils,
        // inserted without URL encoding.
        userProfileURL = Constants.BASE_URL + Constants.myProfileURL.replace("<imei>", Utils.getIMEI(MyProfileActivity.this)).
                replace("<userid>", Utils.getUsertID(MyProfileActivity.this));
        // When the network check fails, only a toast is shown and the form stays empty; nothing
        // retries later.
        if (!Utils.isNetworkAvailable(MyProfileActivity.this)) {
            Toast.makeText(MyProfileActivity.this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncProfileInfo().execute();
        }

    }

    @Override
    public void onClick(View view) {

        // Each branch compares view identity, so a click matches at most one of the three branches
        // even though they are not chained with else.
        if (view == btn_editprofile) {
            Animation slideUpAnimation = AnimationUtils.loadAnimation(MyProfileActivity.this, R.anim.slide_up);
            slidepanelchildtwo_topviewtwo.startAnimation(slideUpAnimation);
            slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
            // Hiding the main layout while the panel is visible means only one of the two views is
            // shown at a time. img_bottom_slidetwo reverses both visibilities.
            rltv_main.setVisibility(View.GONE);
        }

        if (view == btn_settings_change_password) {
            openChangePasswordDialog();
        }

        if (view == img_bottom_slidetwo) {
            Animation slideDownAnimation = AnimationUtils.loadAnimation(MyProfileActivity.this, R.anim.slide_down);
            slidepanelchildtwo_topviewtwo.setVisibility(View.GONE);
            rltv_main.setVisibility(View.VISIBLE);
        }

        // Every pass through onClick replaces btn_changeimage's listener with this anonymous one.
        // After that, clicks on that button go straight to the chooser and no longer reach this
        // method.
        btn_changeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
            }
        });
        // On the first click routed here, performClick fires the listener set just above, so the
        // chooser opens on that same click.
        if (view == btn_changeimage) {
            btn_changeimage.performClick();
        }

        // The update button's listener is also attached here, on each pass through onClick.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sUsername = URLEncoder.encode(et_username.getText().toString().trim());
                String sName = URLEncoder.encode(et_name.getText().toString().trim());
                String sMobile = URLEncoder.encode(et_mobile.getText().toString().trim());
                String sEmail = et_email.getText().toString().trim();
                String sCmpName = et_company.getText().toString().trim();
                String sWebsite = et_website.getText().toString().trim();
                String sAddress = et_address.getText().toString().trim();
                String sApiType = sp_apitype.getSelectedItem().toString().trim();
                String sCity = et_city.getText().toString().trim();
                String sCircle = et_circle.getText().toString().trim();
                String sAbout = URLEncoder.encode(et_abt.getText().toString().trim());

                // Checks run in order and stop at the first failure, marking only that field. For
                // example, an empty email and an empty city report just the email. Username, name,
                // mobile and about are not checked.
                if (sEmail.length() == 0) {
                    et_email.setError("Valid Email");
                    return;
                } else if (sCmpName.length() == 0) {
                    et_company.setError("Valid CompanyName");
                    return;
                } else if (sWebsite.length() == 0) {
                    et_website.setError("Valid Website");
                    return;
                } else if (sAddress.length() == 0) {
                    et_address.setError("Valid Address");
                    return;
                } else if (sApiType.equalsIgnoreCase("Select Api Type")) {
                    Toast.makeText(MyProfileActivity.this, "Select Api Type", Toast.LENGTH_SHORT).show();
                    return;
                } else if (sCity.length() == 0) {
                    et_city.setError("Valid City");
                    return;
                } else if (sCircle.length() == 0) {
                    et_circle.setError("Valid Circle");
                    return;
                } else {
                    // Each user value is form-encoded before substitution, so for example "New
                    // Delhi" becomes "New+Delhi" and an "&" in an address cannot split the query.
                    // The circle field fills <state>.
                    updateProfileURL = Constants.BASE_URL
                            + Constants.updateProfileURL
                            .replace("<uid>", (Utils.getUsertID(MyProfileActivity.this)))
                            .replace("<address>", URLEncoder.encode(sAddress))
                            .replace("<city>", (URLEncoder.encode(sCity)))
                            .replace("<imei>", Utils.getIMEI(MyProfileActivity.this))
                            .replace("<cmpname>", (URLEncoder.encode(sCmpName)))
                            .replace("<email>", URLEncoder.encode(sEmail))
                            .replace("<state>", URLEncoder.encode(sCircle))
                            .replace("<apitype>", URLEncoder.encode(sApiType))
                            .replace("<website>", (URLEncoder.encode(sWebsite)));
                    // When offline, only a toast is shown and the panel stays open with the typed
                    // values.
                    if (!Utils.isNetworkAvailable(MyProfileActivity.this)) {
                        Toast.makeText(MyProfileActivity.this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();

                    } else {
                        new AsyncUpdateProfile().execute();
                    }
                }
            }
        });

    }

    /**
     * Builds a title-less dialog as wide as the screen. Because it is not cancelable, it closes
     * only through the cancel button, the close icon or the ForgotPassword result.
     */
    private void openChangePasswordDialog() {

        dialogForgot = new Dialog(this);
        Window window = dialogForgot.getWindow();
        dialogForgot.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForgot.setContentView(R.layout.dialog_changepassword);
        dialogForgot.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogForgot.setCancelable(false);
        dialogForgot.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView ima_close = dialogForgot.findViewById(R.id.btn_close);
        Button btn_save = dialogForgot.findViewById(R.id.btn_save);
        Button btn_cancel = dialogForgot.findViewById(R.id.btn_cancel);

        // These locals shadow the activity's fields of the same names but are bound to the
        // dialog's own inputs. The first holds the old password and the second the new one.
        final EditText et_username = dialogForgot.findViewById(R.id.tv_name1);
        final EditText et_mobile = dialogForgot.findViewById(R.id.tv_website1);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                dialogForgot.dismiss();
            }
        });
        ima_close.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                dialogForgot.dismiss();
            }
        });

        //save button click
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String OldPassword = et_username.getText().toString().trim();
                String NewPassword = et_mobile.getText().toString().trim();

                // Only emptiness is checked; the two passwords are not compared with each other or
                // measured for length.
                if (OldPassword.length() == 0) {
                    et_username.setError("Valid Old Password");
                    return;
                } else if (NewPassword.length() == 0) {
                    et_mobile.setError("Valid New Password");
                    return;
                } else {
                    // Both passwords are form-encoded. The stored user name from
                    // Utils.getPrefUserName and the other IDs are inserted as they are.
                    cahngePasswordUrl = Constants.BASE_URL
                            + Constants.changePasssword
                            .replace("<imei>", (Utils.getIMEI(MyProfileActivity.this)))
                            .replace("<userid>", (Utils.getUsertID(MyProfileActivity.this)))
                            .replace("<username>", (Utils.getPrefUserName(MyProfileActivity.this)))
                            .replace("<oldPassword>", (URLEncoder.encode(OldPassword)))
                            .replace("<newpassword>", URLEncoder.encode(NewPassword));
                    if (!Utils.isNetworkAvailable(MyProfileActivity.this)) {
                        Toast.makeText(MyProfileActivity.this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
                    } else {
                        ForgotPassword forgotPassword = new ForgotPassword();
                        forgotPassword.execute();
                    }
                }
            }
        });
        dialogForgot.show();
    }

    /**
     * Searches linearly, ignoring case, and returns the first matching position, or 0 when nothing
     * matches. A null argument also gives 0, because equalsIgnoreCase(null) is false. For example,
     * "mellatix" gives 2 and "OTHER" gives 0.
     */
    private int getIndex(String myString) {
        int index = 0;

        for (int i = 0; i < api_Type.length; i++) {
            if (api_Type[i].equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked image goes on to the crop activity with a 1:1 ratio and a 500×500 minimum
        // crop window. Its result returns to this method under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE and is handled by the second branch.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();

            CropImage.activity(imageUri)
                    .setAspectRatio(1, 1)
                    .setMinCropWindowSize(500, 500)
                    .start(MyProfileActivity.this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // A cancelled crop shows nothing and leaves the current picture unchanged.
            if (resultCode == RESULT_OK) {
                // Created on the UI thread here and dismissed in doFileUpload, whether the upload
                // answers or fails.
                mProgressDialog = new ProgressDialog(MyProfileActivity.this);
                mProgressDialog.setTitle("Uploading Image...");
                mProgressDialog.setMessage("Please wait while we upload and process the image.");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
                resultUri = result.getUri();
                Toast.makeText(MyProfileActivity.this, String.valueOf(resultUri), Toast.LENGTH_LONG).show();
                try {
                    // The empty-string argument is ignored by doInBackground, which takes its
                    // input from resultUri.
                    new PostTaskUploadfile().execute("");
                } catch (Exception ex) {
                    Log.e(TAG, "error in myservice==========");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Runs doFileUpload off the UI thread, then shows the cropped file in the header image. The
     * returned string is only logged.
     */
    private class PostTaskUploadfile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            try {
                Log.e(TAG, "selectedPath... " + resultUri.getPath());
                // The URI's path component is used directly as a file path, and the absolute form
                // is passed on to doFileUpload.
                File newpicfile = new File(resultUri.getPath());
                // doFileUpload catches its own exceptions, so this outer catch only sees failures
                // from building the path.
                doFileUpload(newpicfile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception--->" + e);
            }

            return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            // Decodes the local cropped file, not the server copy, and runs whatever the upload
            // outcome was.
            Bitmap mBitmap = BitmapFactory.decodeFile(resultUri.getPath());
            settings_image.setImageBitmap(mBitmap);
            Log.e(TAG, "===========" + result + "=================");
        }
    }

    /**
     * Runs on the upload task's worker thread. It reads the whole file into memory, posts it as a
     * multipart request with a "file" part and a "tellcallerid" part holding the user ID, then
     * reads the reply and sets status from its "Status" key.
     */
    private void doFileUpload(String path) {
        try {
            String url = Constants.BASE_URL + Constants.IMAGE_UPLOAD_POST_URL;
            Log.e(TAG, "Profile Upload URL...... :- " + url);
            File file = new File(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[2048];
            int len;
            // read returns -1 at end of file, which ends the loop. Each chunk of up to 2048 bytes
            // is copied at its real length, so the last partial chunk adds no padding.
            while ((len = in.read(buf)) >= 0) {
                bos.write(buf, 0, len);
            }
            in.close();

            byte[] bytes = bos.toByteArray();
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            ByteArrayBody fileBody = new ByteArrayBody(bytes, file.getName());
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The part names "file" and "tellcallerid" are the form field names the endpoint
            // receives, so they must match what the server expects.
            reqEntity.addPart("file", fileBody);
            reqEntity.addPart("tellcallerid", new StringBody(Utils.getUsertID(MyProfileActivity.this)));
            httppost.setEntity(reqEntity);

            HttpResponse response = httpclient.execute(httppost);

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder builder = new StringBuilder();

            // Reply lines are joined with no separators, which is enough for a JSON body.
            for (String line = null; (line = reader.readLine()) != null; ) {
                builder.append(line);
            }

            Log.e(TAG, "resp else===" + builder);
            mProgressDialog.dismiss();
            JSONObject respObj = new JSONObject(builder.toString().trim());
            // Any failure before or during this point, whether I/O, bad JSON or a missing "Status"
            // key, jumps to the catch block, which sets status to "False".
            status = respObj.getString("Status");

        } catch (Exception exception) {
            exception.printStackTrace();
            // runs on the upload's worker thread: the failure toast is left to the UI thread below
            status = "False";
            mProgressDialog.dismiss();
            Log.e(TAG, "Exception--->" + exception);
        }
        // Toasts and starting an activity must happen on the UI thread, so the outcome is posted
        // there from the worker thread.
        runOnUiThread(new Runnable() {
            public void run() {
        if (status.equalsIgnoreCase("True")) {
            Toast.makeText(MyProfileActivity.this, "Image Uploaded successfully...", Toast.LENGTH_SHORT).show();
            // On success the activity starts a fresh copy of itself and finishes, so the profile
            // and logo are fetched again.
            Intent intent = new Intent(MyProfileActivity.this, MyProfileActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(MyProfileActivity.this, "Image not Uploaded, Please try again...", Toast.LENGTH_SHORT).show();
        }
            }
        });
    }

    /**
     * Loads the user's profile info and fills the form with it.
     */
    public class AsyncProfileInfo extends AsyncTask<Void, Void, String> {

        /**
         * The loading dialog shown here is hidden in onPostExecute on both the null and non-null
         * paths.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(MyProfileActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Fetches the profile with a GET and returns the body with each line ending in "\n".
            // It returns null on an IOException, a null stream or an empty body.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;

            try {
                final String base_url = userProfileURL;

                URL url = new URL(base_url);
                Log.e(TAG, "userProfileURL : " + userProfileURL);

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
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "GetCategoryList :  " + e);
                return null;
            } finally {
                // The finally block also runs on the early null returns, so the connection is
                // disconnected and the reader closed on every path.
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
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            Log.e(TAG, "AsyncCheckCode response : " + resp);
            Utils.hideLoadingDialog();
            // A null reply covers network errors, HTTP errors and empty bodies alike, all reported
            // with the same server-error toast.
            if (resp == null) {
                Toast.makeText(MyProfileActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                // Expects Status, Message and a Data array, and reads only Data's first element.
                // getString throws on the first missing key, so parsing stops there and later
                // fields keep their previous values, which are null on a first load.
                JSONObject checkCodeObj;
                try {
                    checkCodeObj = new JSONObject(resp.trim());
                    status = checkCodeObj.getString("Status");
                    message = checkCodeObj.getString("Message");

                    JSONArray aarrayLogin = checkCodeObj.getJSONArray("Data");

                    JSONObject objout = aarrayLogin.getJSONObject(0);

                    username = objout.getString("username");
                    name = objout.getString("name");
                    mobilenumber = objout.getString("mobilenumber");
                    email = objout.getString("email");
                    cmpname = objout.getString("cmpname");
                    website = objout.getString("website");
                    address = objout.getString("address");
                    apitype = objout.getString("apitype");
                    city = objout.getString("city");
                    clogo = objout.getString("clogo");
                    state = objout.getString("state");
                    remark = objout.getString("remark");

                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                }
                // The form is filled even when parsing stopped early; a null value leaves its
                // field empty.
                et_username.setText(username);
                settings_name.setText(username);
                et_name.setText(name);
                et_mobile.setText(mobilenumber);
                et_email.setText(email);
                et_company.setText(cmpname);
                et_website.setText(website);
                et_address.setText(address);
                et_city.setText(city);
                // The server's state fills the circle field, and the update sends that field back
                // as <state>, so the value round-trips.
                et_circle.setText(state);
                et_abt.setText(remark);

                Log.e(TAG, "apitype... " + apitype);
                Log.e(TAG, "getIndexCity... " + getIndex(apitype));
                // Selects the position matching the server's API type, or the prompt at 0 when it
                // matches no entry.
                sp_apitype.setSelection(getIndex(apitype));

                // The logo path is joined to BASE_URL with a slash. Disk caching is turned off, so
                // each load asks the server and a freshly uploaded logo is not served from an old
                // disk copy.
                Glide
                        .with(MyProfileActivity.this)
                        .load(Constants.BASE_URL + "/" + clogo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(settings_image);

            }
        }
    }

    /**
     * Sends the update built in the btn_update listener with the same GET-and-read pattern as
     * AsyncProfileInfo, then restarts the activity.
     */
    public class AsyncUpdateProfile extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(MyProfileActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;

            try {
                // Reads the field set by the update listener just before execute(), so the URL
                // holds the values validated at that moment.
                final String base_url = updateProfileURL;

                URL url = new URL(base_url);
                Log.e(TAG, "updateProfileURL : " + updateProfileURL);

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
                    buffer.append(line).append("\n");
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
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            Log.e(TAG, "AsyncCheckCode response : " + resp);
            Utils.hideLoadingDialog();
            if (resp == null) {
                Toast.makeText(MyProfileActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                JSONObject checkCodeObj;
                try {
                    checkCodeObj = new JSONObject(resp.trim());

                    status = checkCodeObj.getString("Status");
                    message = checkCodeObj.getString("Message");

                } catch (Exception e) {
                    Log.e(TAG, "Exception.... " + e);
                }

                // Both branches toast the server's message and relaunch this activity. Either way
                // the form is reloaded from the server instead of keeping the edited values.
                if (status.equalsIgnoreCase("True")) {
                    Toast.makeText(MyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyProfileActivity.this, MyProfileActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(MyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyProfileActivity.this, MyProfileActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Sends the change-password request built in the dialog's save listener and acts on its
     * Status. It uses the capitalised Status and Message fields, not the ones shared with the
     * other tasks.
     */
    public class ForgotPassword extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(MyProfileActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;

            try {
                final String base_url = cahngePasswordUrl;

                URL url = new URL(base_url);
                // Logs only the host and path, so the query string carrying the passwords stays
                // out of the log.
                Log.e(TAG, "cahngePasswordUrl : " + url.getHost() + url.getPath());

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
                    buffer.append(line).append("\n");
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
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            Log.e(TAG, "verifyOTPURL response : " + resp);
            Utils.hideLoadingDialog();
            // A null reply leaves the dialog open, so the typed passwords can be sent again.
            if (resp == null) {
                Toast.makeText(MyProfileActivity.this, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {

                JSONObject object;
                try {

                    // A reply that is not JSON, or lacks either key, shows a generic toast and
                    // returns, again leaving the dialog open.
                    object = new JSONObject(resp);
                    Status = object.getString("Status");
                    Message = object.getString("Message").trim();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);
                    Toast.makeText(MyProfileActivity.this, "Something wrong from server, Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // On "True" the dialog is closed, the login screen opened and this activity
                // finished. Any other status only toasts the message and closes the dialog, so the
                // user stays on the profile.
                if (Status.equalsIgnoreCase("True")) {
                    Toast.makeText(MyProfileActivity.this, Message, Toast.LENGTH_SHORT).show();
                    dialogForgot.dismiss();
                    startActivity(new Intent(MyProfileActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(MyProfileActivity.this, Message, Toast.LENGTH_SHORT).show();
                    dialogForgot.dismiss();
                }
            }
        }
    }
}
