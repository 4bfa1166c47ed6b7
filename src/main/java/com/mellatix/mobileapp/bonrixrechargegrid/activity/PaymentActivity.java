/*
 * Runs a chain of three steps. pay validates the form and sends a ServerCall that checks the
 * mobile number, and a True answer opens the Razorpay checkout. The gateway's success callback
 * then sends a second ServerCall carrying the payment id. A True answer to that call opens
 * CreateUserActivity and closes this screen. mobile, username, usertype and amount are captured in
 * pay and reused by both later steps. Any status other than True, or an answer that cannot be
 * read, stops the chain with a toast.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.CustomAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Subscription payment: the mobile number is checked with the server, the gateway takes the
 * payment, and the recorded payment leads to the registration form.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {

    private static final String TAG = "PaymentActivity";
    private EditText et_mobile, et_username, et_amount;
    private Spinner spinner_usertype;
    /**
     * Read from the form in pay and reused by openGateway and onPaymentSuccess; editing the form
     * after pressing pay does not change what is sent.
     */
    String mobile, username, usertype, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle("Subscription Payment");

        et_mobile = findViewById(R.id.et_mobile);
        et_username = findViewById(R.id.et_username);
        et_amount = findViewById(R.id.et_amount);
        spinner_usertype = findViewById(R.id.spinner_usertype);
        // Uses the user type list of CreateUserActivity; pay treats position 0 as no selection.
        spinner_usertype.setAdapter(new CustomAdapter(this, R.layout.spinner, CreateUserActivity.userType));
        Button btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
    }

    /**
     * Checks run in order and only the first failing one is reported; a 10-character mobile such
     * as 9876543210 passes, while 987654321 stops with an error on the field.
     */
    private void pay() {
        mobile = et_mobile.getText().toString().trim();
        username = et_username.getText().toString().trim();
        amount = et_amount.getText().toString().trim();
        usertype = spinner_usertype.getSelectedItem().toString();
        if (mobile.length() != 10) {
            et_mobile.setError("Enter Valid Mobile Number");
        } else if (username.length() == 0) {
            et_username.setError("Enter User Name");
        } else if (spinner_usertype.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Select User Type", Toast.LENGTH_SHORT).show();
        } else if (amount.length() == 0) {
            et_amount.setError("Enter Amount");
        } else if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            // Only the mobile number goes into the check URL; the false flag makes a True answer
            // open the gateway.
            new ServerCall(false).execute(Constants.BASE_URL + Constants.checkUserURL.replace("<mobilenum>", mobile));
        }
    }

    /**
     * Passes amount to the checkout as the typed string, with a description built from the
     * selected user type. A failure to build or open the checkout is only logged, which leaves the
     * user on the form.
     */
    private void openGateway() {
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", usertype + " subscription");
            options.put("amount", amount);
            options.put("contact", mobile);
            new Checkout().open(this, options);
        } catch (Exception e) {
            Log.e(TAG, "Checkout: " + e);
        }
    }

    /**
     * Each value is URL-encoded because it is substituted into a query string; the gateway's
     * payment id fills the razorpay_response placeholder, and the true flag makes a True answer
     * lead to registration.
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        try {
            new ServerCall(true).execute(Constants.BASE_URL + Constants.userPaymentInfo
                    .replace("<amount>", URLEncoder.encode(amount, "UTF-8"))
                    .replace("<username>", URLEncoder.encode(username, "UTF-8"))
                    .replace("<mobilenum>", URLEncoder.encode(mobile, "UTF-8"))
                    .replace("<usertype>", URLEncoder.encode(usertype, "UTF-8"))
                    .replace("<razorpay_response>", URLEncoder.encode(paymentId, "UTF-8")));
        } catch (Exception e) {
            Log.e(TAG, "Payment info: " + e);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Only shows the gateway's response text; the fields keep their values, so pressing pay
        // again restarts the chain from the mobile check.
        Toast.makeText(this, "Payment not completed: " + response, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks the mobile number, or (paid) records the payment; the answer decides the next step.
     */
    private class ServerCall extends AsyncTask<String, Void, String> {
        /**
         * False for the mobile check and true for recording a completed payment; onPostExecute
         * uses it to choose the next step.
         */
        private final boolean paid;

        ServerCall(boolean paid) {
            this.paid = paid;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is hidden again in onPostExecute, whatever the outcome.
            Utils.showLoadingDialog(PaymentActivity.this);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Issues a GET and joins the body's lines with no separator. Any failure returns null,
            // including an HTTP error status, which makes getInputStream throw.
            HttpURLConnection urlConnection = null;
            try {
                Log.e(TAG, "url : " + urls[0]);
                urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                for (String line; (line = reader.readLine()) != null; ) {
                    buffer.append(line);
                }
                reader.close();
                return buffer.toString();
            } catch (Exception e) {
                Log.e(TAG, "ServerCall : " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {
            Utils.hideLoadingDialog();
            // With these defaults, a null or unparsable answer, or one without Status, ends as a
            // failure that shows the server error text.
            String status = "False", message = Constants.Error_SERVER;
            try {
                JSONObject obj = new JSONObject(response);
                status = obj.getString("Status");
                message = obj.getString("Message");
            } catch (Exception e) {
                Log.e(TAG, "Exception : " + e);
            }
            // Status is compared ignoring case, so both True and true continue.
            if (!status.equalsIgnoreCase("True")) {
                Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_SHORT).show();
            } else if (!paid) {
                openGateway();
            } else {
                Toast.makeText(PaymentActivity.this, "Payment successful, please register.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(PaymentActivity.this, CreateUserActivity.class));
                // finish removes this screen, so going back from registration does not return to
                // payment.
                finish();
            }
        }
    }
}
