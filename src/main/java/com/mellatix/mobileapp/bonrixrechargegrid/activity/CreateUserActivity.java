/*
 * Lets a person fill in a registration form, checks it field by field, and sends it to the server
 * as a single GET request built from a URL template. onCreate wires up the views and listeners.
 * onClick either opens a date picker that writes the chosen day into the date field, or validates
 * the form and starts UserRegister. The click handler stores the encoded inputs and the finished
 * request URL in activity fields, which the background task then reads. The reply is parsed as
 * JSON and, once a Status is read, the screen returns to LoginActivity whatever the outcome.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.CustomAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Index 0 of each array is a placeholder prompt. onClick compares the selected text against
     * these exact strings to detect that no real choice was made, so renaming an entry here means
     * changing the matching check too.
     */
    static final String[] userType = new String[]{"Select User Type","USER","PROVIDER","BOTH"};
    static final String[] apiType = new String[]{"Select API Type","THIRD PARTY","MELLATIX","MELLATIX MASTER","DEMO"};
    /**
     * Holds the same choices as apiType, but its placeholder text differs, and that text is what
     * the subscription check matches.
     */
    static final String[] subscription  = new String[]{"Select Subscription","THIRD PARTY","MELLATIX","MELLATIX MASTER","DEMO"};
    private String TAG = "CreateUserActivity";
    private Spinner sp_user;
    private Spinner sp_apitype;
    private Spinner sp_subscription;
    private TextView tv_signin;
    private Button btn_register;
    private LinearLayout linearLayout;
    private Animation shake;
    SharedPreferences mPrefs;
    ProgressBar progressBar;
    Context context;
    /**
     * Set in onClick from the form. Text field values are already URL-encoded here, while the
     * three spinner values are stored raw.
     */
    private String usertpe,subs,apitype,mobile, password, email, username;
    EditText et_password, et_mobile, et_email, et_username, et_address, et_circle, et_name, et_companyname, et_city, et_date;
    Dialog dialog_otp;
    private Button btn_resend;
    private Button btn_submit;
    private String name,companyname,city,address,circle,date;

    private String shipping_address, pincode, zipcode;


    /**
     * getRegisterUrl is written by onClick just before UserRegister starts and is read on the
     * background thread. Register and message receive the Status and message values of the JSON
     * reply.
     */
    private String getRegisterUrl, Register, message;
    private Toolbar toolbar;
    /**
     * Keeps the last picked date so the picker reopens on it; it starts at the current day.
     */
    Calendar myCalendar = Calendar.getInstance();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_register);
        mPrefs = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        shake = AnimationUtils.loadAnimation(CreateUserActivity.this, R.anim.shake);
        context = CreateUserActivity.this;

        // initComponent must run first because addComponent and the toolbar listener below use the
        // views it looks up.
        initComponent();
        addComponent();

        // The toolbar's up arrow explicitly opens the login screen and closes this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CreateUserActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
    private void initComponent() {


        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // getSupportActionBar returns the toolbar here because setSupportActionBar was called two
        // lines earlier.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Register");

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_email = (EditText) findViewById(R.id.et_email);
        et_address = (EditText) findViewById(R.id.et_address);
        et_circle = (EditText) findViewById(R.id.et_circle);
        et_name = (EditText) findViewById(R.id.et_name);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_city = (EditText) findViewById(R.id.et_city);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_date = (EditText) findViewById(R.id.et_date);


        sp_apitype =(Spinner)findViewById(R.id.spinner_apitype);
        sp_user =(Spinner)findViewById(R.id.spinner_ordertype);
        sp_subscription =(Spinner)findViewById(R.id.spinner_subscription);

        // Each spinner gets its own adapter over one of the fixed arrays, and position 0 holds the
        // placeholder entry.
        CustomAdapter adapter = new CustomAdapter(this,R.layout.spinner, userType);
        sp_user.setAdapter(adapter);

        CustomAdapter adapter1 = new CustomAdapter(this,R.layout.spinner, apiType);
        sp_apitype.setAdapter(adapter1);

        CustomAdapter adapter2 = new CustomAdapter(this,R.layout.spinner, subscription);
        sp_subscription.setAdapter(adapter2);


        btn_register = (Button) findViewById(R.id.btn_register);



    }

    private void addComponent() {

        // The activity itself handles both clicks; onClick tells them apart by comparing the view
        // reference.
        btn_register.setOnClickListener(this);
        et_date.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view == et_date) {


            // The listener copies the picked year, zero-based month and day into myCalendar, then
            // refreshes the date field text.
            DatePickerDialog.OnDateSetListener date =
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            updateLabelStart();
                        }

                    };

            // Opens the picker preset to myCalendar, so a second tap shows the previously chosen
            // day.
            new DatePickerDialog(CreateUserActivity.this, date, myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        }
        if (view == btn_register) {


            // Encoding happens before validation, so the length checks below measure the encoded
            // text. An empty field stays empty and fails, while any non-empty one passes.
            username = URLEncoder.encode(et_username.getText().toString());
            password = URLEncoder.encode(et_password.getText().toString());
            email = URLEncoder.encode(et_email.getText().toString());
            usertpe = sp_user.getSelectedItem().toString();
            address = URLEncoder.encode(et_address.getText().toString());
            circle = URLEncoder.encode(et_circle.getText().toString());
            name = URLEncoder.encode(et_name.getText().toString());
            companyname = URLEncoder.encode(et_companyname.getText().toString());
            city = URLEncoder.encode(et_city.getText().toString());
            mobile = URLEncoder.encode(et_mobile.getText().toString());
            apitype = sp_apitype.getSelectedItem().toString();
            subs = sp_subscription.getSelectedItem().toString();
            date = et_date.getText().toString();


            // Checks run in a fixed order and only the first failure is reported, so the user
            // fixes fields one at a time.
            if (username.length() <= 0) {
                et_username.setAnimation(shake);
                et_username.setError("Valid username");

            } else if (password.length() <= 0) {
                et_password.setError("Valid password");
                et_password.setAnimation(shake);
            } else if (email.length() <= 0) {
                et_email.setError("Valid email");
                et_email.setAnimation(shake);
            } else if (usertpe.equalsIgnoreCase("Select User Type")) {
                Toast.makeText(this, "Select User Type", Toast.LENGTH_SHORT).show();
            } else if (address.length() <= 0) {
                et_address.setError("Valid address");
                et_address.setAnimation(shake);

            } else if (circle.length() <= 0) {
                et_circle.setError("Valid circle");
                et_circle.setAnimation(shake);
            } else if (name.length() <= 0) {
                et_name.setError("Valid name");
                et_name.setAnimation(shake);
            } else if (companyname.length() <= 0) {
                et_companyname.setError("Valid companyname");
                et_companyname.setAnimation(shake);
            } else if (city.length() <= 0) {
                et_city.setError("Valid city");
                et_city.setAnimation(shake);
            } else if (mobile.length() != 10) {
                et_mobile.setError("Valid mobile number");
                et_mobile.setAnimation(shake);
            }else if (apitype.equalsIgnoreCase("Select API Type")) {
                Toast.makeText(this, "Select API Type", Toast.LENGTH_SHORT).show();
            }else if (subs.equalsIgnoreCase("Select Subscription")) {
                Toast.makeText(this, "Select Subscription", Toast.LENGTH_SHORT).show();
            }
            else if (date.length() == 0) {
                et_date.setError("Valid dater");
                et_date.setAnimation(shake);
            }else {
                // Each placeholder token in the template is swapped for its value. The
                // subscription and API type values are encoded here, so "THIRD PARTY" becomes
                // "THIRD+PARTY", while the user type entries contain no spaces and go in as they
                // are.
                getRegisterUrl = Constants.BASE_URL +
                        Constants.registerURL.replace("<username>", username)
                                .replace("<password>", password)
                                .replace("<email>", email)
                                .replace("<companyName>", companyname)
                                .replace("<name>", name)
                                .replace("<address>", address)
                                .replace("<number>", mobile)
                                .replace("<city>", city)
                                .replace("<state>", circle)
                                .replace("<usertype>", usertpe)
                                .replace("<sub>", URLEncoder.encode(subs))
                                .replace("<apitype>",URLEncoder.encode(apitype))
                                .replace("<validity>", date);

                // With no network the request is skipped and the same server error snackbar is
                // shown as for a failed call.
                if(!Utils.isNetworkAvailable(CreateUserActivity.this))
                    Utils.showSnackBar(linearLayout, Constants.Error_SERVER);
                else
                    new UserRegister().execute();
            }
        }



    }
    /**
     * Writes myCalendar into the date field as day-month-year with two-digit day and month. For
     * example, day 5 of month index 2 gives "05-03-" followed by the four-digit year. Locale.US
     * keeps the digits ASCII.
     */
    private void updateLabelStart() {
        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        et_date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Runs the registration request off the main thread. The loading dialog is shown first, the
     * response body is read as text in the background, and the result is handled back on the main
     * thread.
     */
    public class UserRegister extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showLoadingDialog(CreateUserActivity.this);
        }

        /**
         * Returns the whole response body with a newline after each line, or null when the body is
         * empty or an IOException occurs. onPostExecute treats null as a server error.
         */
        @Override
        protected String doInBackground(Void... voids) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {

                URL url = new URL(getRegisterUrl);

                // Create the request to My API, and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                // All form data travels in the query string, so the request has no body.
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line);
                    buffer.append("\n");
                }

                // An empty body is mapped to null so that it is handled like a failed connection.
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }


                return buffer.toString();

            } catch (IOException ex) {
                Log.e(TAG, "Register :  " + ex);

                return null;
            } finally {
                // The connection is disconnected and the reader closed on every path, including
                // the early null returns; a failure while closing is only logged.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException ex) {
                        Log.e(TAG, "Error closing stream " + ex);
                    }
                }
            }
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "UserRegister response : " + s);
            // The loading dialog opened in onPreExecute is hidden before any branch, so it goes
            // away on both success and failure.
            Utils.hideLoadingDialog();
            if (s == null) {
                Utils.showSnackBar(linearLayout, Constants.Error_SERVER);
            } else {
                try {
                    // Parsing is kept apart from the decision below. If the reply is not JSON or
                    // lacks either key, the exception is logged and Register keeps whatever value
                    // it had.
                    JSONObject json = new JSONObject(s);


                    Register = json.getString("Status");
                    message = json.getString("message");


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e);

                }

                try {

                    // Only a Status of "True", in any letter case, counts as success. Any other
                    // status shows a failure toast, yet both branches go back to the login screen.
                    if (Register.equalsIgnoreCase("True")) {
                        Toast.makeText(CreateUserActivity.this, "User Register successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CreateUserActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(CreateUserActivity.this, "User not Register, Please try again", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CreateUserActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }catch (Exception e) {
                    // Reached when Register cannot be compared, for instance because it was never
                    // set after parsing failed. The user then stays on this form with a server
                    // error toast.
                    e.printStackTrace();
                    Log.e(TAG, "EXCEPTION===>" + e);
                        Toast.makeText(CreateUserActivity.this.context, Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
                }
                        }
        }

    }
}
