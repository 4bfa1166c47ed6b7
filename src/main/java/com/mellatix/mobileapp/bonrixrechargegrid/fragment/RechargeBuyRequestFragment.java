/*
 * Shows a form for sending a recharge buy request and submits it to the server. The user picks a
 * service type, service code and pay type from spinners, types an amount and a commission, and
 * chooses a priority and a frequency radio button. On a click, onClick checks the inputs in order
 * and builds the request URL into the sendRequestURL field. The inner AsyncGetAllUser task then
 * reads that field, sends it as a GET request and reads the reply as JSON with Status and Message
 * fields. Once a reply is parsed, it shows the message and replaces the container with
 * HomeFragment.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.CustomAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RechargeBuyRequestFragment extends BaseFragment implements
        View.OnClickListener {
	/**
	 * Used as the log tag for every Log.e call in the request task.
	 */
	public static String TAG = "RechargeSellRequestFragment";

    /**
     * Root view kept after inflation so onClick can look up the checked radio buttons by id.
     */
    View view1;


    private SharedPreferences mPrefs;
    private Spinner spinner_servicetype;
    private Spinner spinner_servicecode;
    private Spinner spinner_usertype;
    private EditText et_amount;
    private EditText et_commission;
    RadioGroup radioGroupPriority;
    RadioGroup radioGroupfrequency;
    RadioButton radioButtonurgent;
    RadioButton radioButtonnormal;
    RadioButton radioButtonregular;
    RadioButton radioButtononetime;
    private Button btn_sendrequest;

    /**
     * Filled in onPostExecute, either from the server JSON or with fallback values when parsing
     * fails.
     */
    private String Status, Message;
    RadioButton radioButton,radioButton1;

    /**
     * Written by onClick just before the task starts and read by doInBackground, so it must be set
     * before execute().
     */
    private String sendRequestURL;
    /**
     * Index 0 is a prompt, not a service; onClick rejects the form while that text is still
     * selected.
     */
    static final String[] Services_Type = new String[]{"Select Service Type",
            "AllStateElectricityBillPayment", "Aircel", "Airtel", "AirtelDTH",
            "AirtelMoney", "BanglaLink", "BdgGP", "Bsnl", "DishTV",
            "Docomoc", "Globe", "Idea", "Loop", "MGABP", "MTNL", "MTS",
            "Multi", "Reliance", "RelianceBigTv", "RelianceCDMABP",
            "RelianceGSMBP", "Robi", "Stel", "Sun", "SunDirect", "TATABP",
            "TataIndicom", "TataSky", "TeleTalk", "TikonaBP", "Uninor",
            "Videocon", "VideoconD2H", "Vodafone", "VodafoneBP"};
    /**
     * Index 0 is a prompt; any other entry is sent as the <service> value.
     */
    static final String[] Services_Code = new String[]{"Select Service Code",
            "RR", "STV", "DTH", "BP", "PP", "LL"};
    /**
     * Index 0 is a prompt; the chosen entry is sent as the <paytype> value.
     */
    static final String[] User_Type = new String[]{"Select User", "Daily",
            "Monthly", "Weakly"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view1 = inflater.inflate(R.layout.fragment_rechargesellrequest, container, false);
        // Stores 2 in the shared static Constants.POSITION each time this view is created.
        Constants.POSITION = 2;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Recharge Buy Request");
        HomeActivity.img_search.setVisibility(View.GONE);
        mPrefs = getActivity().getSharedPreferences(Constants.PREF_NAME,
                Context.MODE_PRIVATE);
        // initComponent must run before addComponent, which uses the button it looks up.
        initComponent(view1);
        addComponent();
        return view1;
    }

    /**
     * Binds the form widgets from the inflated layout and fills each spinner from its string array
     * through CustomAdapter.
     */
    private void initComponent(View view1) {

        spinner_servicetype = (Spinner) view1
                .findViewById(R.id.spinner_servicetype);
        spinner_servicecode = (Spinner) view1
                .findViewById(R.id.spinner_servicecode);
        spinner_usertype = (Spinner) view1.findViewById(R.id.spinner_usertype);
        et_amount = (EditText) view1.findViewById(R.id.et_amount);
        et_commission = (EditText) view1.findViewById(R.id.et_commision);

        radioGroupPriority = (RadioGroup) view1
                .findViewById(R.id.radioGroupPriority);
        radioButtonurgent = (RadioButton) view1
                .findViewById(R.id.radioButtonurgent);
        radioButtonnormal = (RadioButton) view1
                .findViewById(R.id.radioButtonnormal);
        radioGroupfrequency = (RadioGroup) view1
                .findViewById(R.id.radioGroupfrequency);
        radioButtonregular = (RadioButton) view1
                .findViewById(R.id.radioButtonregular);
        radioButtononetime = (RadioButton) view1
                .findViewById(R.id.radioButtononetime);
        btn_sendrequest = (Button) view1.findViewById(R.id.btn_sendrechargerequest);

        CustomAdapter serAdapter = new CustomAdapter(getActivity(),
                R.layout.spinner, Services_Type);
        spinner_servicetype.setAdapter(serAdapter);

        CustomAdapter serCodeAdapter = new CustomAdapter(getActivity(),
                R.layout.spinner, Services_Code);
        spinner_servicecode.setAdapter(serCodeAdapter);

        CustomAdapter serUserAdapter = new CustomAdapter(getActivity(),
                R.layout.spinner, User_Type);
        spinner_usertype.setAdapter(serUserAdapter);

    }

    private void addComponent() {
        // The fragment itself listens, and onClick does not check which view was clicked, so this
        // is the only view it listens to.
        btn_sendrequest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String servicetype = spinner_servicetype.getSelectedItem().toString()
                .trim();
        String servicecode = spinner_servicecode.getSelectedItem().toString()
                .trim();
        String usertype = spinner_usertype.getSelectedItem().toString().trim();
        String amount = et_amount.getText().toString();
        String commision = et_commission.getText().toString();

        // getCheckedRadioButtonId gives -1 when nothing in the group is checked, so this relies on
        // a button being checked in each group.
        int selectedIdPriority = radioGroupPriority.getCheckedRadioButtonId();
        radioButton = (RadioButton) view1.findViewById(selectedIdPriority);
        String selectedradioButtonPriority = radioButton.getText().toString().trim();

        int selectedIdfre = radioGroupfrequency.getCheckedRadioButtonId();
        radioButton1 = (RadioButton) view1.findViewById(selectedIdfre);
        String selectedradioButtonfre= radioButton1.getText().toString().trim();

        // The checks run in order and only the first failure is reported; a spinner fails while
        // its prompt text is still selected.
        if (servicetype.equalsIgnoreCase("Select Service Type")) {
            Toast.makeText(getActivity(), "Please select service type",
                    Toast.LENGTH_SHORT).show();
        } else if (servicecode.equalsIgnoreCase("Select Service Code")) {
            Toast.makeText(getActivity(), "Please select service type",
                    Toast.LENGTH_SHORT).show();
        } else if (usertype.equalsIgnoreCase("Select User")) {
            Toast.makeText(getActivity(), "Please select service type",
                    Toast.LENGTH_SHORT).show();
        } else if (amount.length() == 0) {
            et_amount.setError("Valid amount");
        } else if (commision.length() == 0) {
            et_commission.setError("Valid amount");
        } else {

            String priorityUpdate = "", overwriteUpdate = "";

            // Any choice other than "Urgent" is sent as priority "0". For example, Normal gives
            // "0".
            if (selectedradioButtonPriority.equalsIgnoreCase("Urgent")) {
                priorityUpdate = "1";
            } else {
                priorityUpdate = "0";
            }

            // "Regular" is sent as frequency "1", and any other choice as "0".
            if (selectedradioButtonfre.equalsIgnoreCase("Regular")) {
                overwriteUpdate = "1";
            } else {
                overwriteUpdate = "0";
            }
        // Each <token> in the template is replaced with a form value. The service code fills
        // <service>, the pay-type spinner fills <paytype>, and <usertype> is always the literal
        // "USER". Amount and commission are trimmed, so " 50 " becomes "50".
        sendRequestURL = Constants.BASE_URL+Constants.sendSellRequest.replace("<imei>", Utils.getIMEI(getActivity()))
                .replace("<service>", servicecode).replace("<paytype>", usertype)
                .replace("<servicetype>", servicetype).replace("<amount>", amount.trim())
                .replace("<frequency>", overwriteUpdate).replace("<priority>", priorityUpdate)
                .replace("<commission>", commision.trim()).replace("<userid>", Utils.getUsertID(getActivity()))
                .replace("<usertype>", "USER");

            // When offline, only a toast is shown and no task starts.
            if (!Utils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), Constants.Internet_Error,
                        Toast.LENGTH_SHORT).show();
            }else {
                // A new task is created for each click because an AsyncTask instance can run only
                // once.
                new AsyncGetAllUser().execute();
            }
        }

    }
    /**
     * Sends the built URL off the UI thread and handles the reply back on it. A loading dialog is
     * shown before the request and hidden afterwards.
     */
    public class AsyncGetAllUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground runs; onPostExecute hides it.
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Returns the whole response body, or null when the stream is missing or empty, or
            // when any IOException occurs.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;

            try {
                URL url = new URL(sendRequestURL);
                Log.e(TAG, "sendRequestURL : "+sendRequestURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // For HTTP error statuses this throws IOException, which ends in a null result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Each line is re-appended with "\n", so the body always ends with a newline;
                // onPostExecute trims it.
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it
                    // won't affect parsing)
                    // But it does make debugging a *lot* easier if you print
                    // out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                // An empty body counts as a failure, the same as a network error.
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                resultJson = buffer.toString();
                return resultJson;
            } catch (IOException e) {
                // The exception is only logged; control falls through to the final return null.
                Log.e(TAG, "sendRequestURL :  " + e);
            } finally {
                // This runs after the early returns too, so the connection and reader are always
                // released.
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
            // s may be null here, which is logged as "null".
            Log.e(TAG, "AsyncCheckCode response : " + s);
            // The dialog is hidden before the isAdded check, so it is dismissed even when the
            // fragment has been removed.
            Utils.hideLoadingDialog();
            if (!isAdded()) { // the user left the screen while the request ran
                return;
            }
            // A null result shows the server-error toast and stays on this screen.
            if (s == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER,
                        Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // If parsing fails, the catch reports a failure with a server-error message.
                    JSONObject json = new JSONObject(s.trim());
                    Status = json.getString("Status");
                    Message = json.getString("Message");
                } catch (Exception e) {
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }

                // Status is compared case-insensitively, so "true" also matches.
                if ("True".equalsIgnoreCase(Status)) {

                    Toast.makeText(getActivity(), Message,
                            Toast.LENGTH_SHORT).show();

                    // A new HomeFragment replaces whatever is in R.id.container.
                    HomeFragment homeFragment = new HomeFragment();
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    // Animations must be set before replace to apply to it.
                    transaction.setCustomAnimations(R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    transaction.replace(R.id.container, homeFragment);
                    transaction.commit();

                } else {
                    // Shows the server's Message, or the fallback text set in the catch, then
                    // returns to HomeFragment just as on success.
                    Toast.makeText(getActivity(), Message,
                            Toast.LENGTH_SHORT).show();
                    HomeFragment homeFragment = new HomeFragment();
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    transaction.replace(R.id.container, homeFragment);
                    transaction.commit();
                }
            }
        }
    }
}
