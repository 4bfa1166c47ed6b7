/*
 * Collects a recharge sell request from three spinners, two text fields and two radio groups,
 * checks that a choice or value was given for each, and sends it to the server as one GET request.
 * onCreateView inflates the screen and wires the views, and onClick builds the request URL into
 * the sendRequestURL field. The inner AsyncTask then reads that field on a background thread, so
 * the URL must be set before execute is called. The JSON reply's Message is shown as a toast, and
 * the screen is then replaced with HomeFragment.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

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

import androidx.fragment.app.FragmentActivity;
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

/**
 * The fragment is its own click listener, and the send button is the only view wired to it, so
 * onClick is the entry point for every request.
 */
public class RechargeSellRequestFragment extends BaseFragment implements View.OnClickListener {

    public static String TAG = RechargeSellRequestFragment.class.getSimpleName();
    View rootView;
    private Spinner spinner_servicetype, spinner_servicecode, spinner_usertype;
    private SharedPreferences mPrefs;
    private String Status, Message;
    private String sendRequestURL;
    private EditText et_amount, et_commission;
    private Button btn_sendrequest;
    RadioButton radioButtonurgent, radioButtonnormal, radioButtonregular, radioButtononetime;
    RadioGroup radioGroupPriority, radioGroupfrequency;
    RadioButton selectedPriorityButton, selectedFrequencyButton;
    /**
     * The first entry of each array is a prompt, not a value; onClick refuses to send while a
     * spinner still shows its prompt, so these strings must stay equal, ignoring case, to the ones
     * tested there.
     */
    static final String[] Services_Type = new String[]{"Select Service Type", "AllStateElectricityBillPayment", "Aircel", "Airtel", "AirtelDTH", "AirtelMoney", "BanglaLink", "BdgGP", "Bsnl",
            "DishTV", "Docomoc", "Globe", "Idea", "Loop", "MGABP", "MTNL", "MTS", "Multi", "Reliance", "RelianceBigTv", "RelianceCDMABP", "RelianceGSMBP",
            "Robi", "Stel", "Sun", "SunDirect", "TATABP", "TataIndicom", "TataSky", "TeleTalk", "TikonaBP", "Uninor", "Videocon", "VideoconD2H", "Vodafone", "VodafoneBP"
    };
    static final String[] Services_Code = new String[]{"Select Proof Type", "Aadhar", "STV", "DTH", "BP", "PP", "LL"};
    static final String[] User_Type = new String[]{"Select User", "Daily", "Monthly", "Weakly"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_rechargesellrequest, container, false);
        Constants.POSITION = 2;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Recharge Sell Request");
        // The cast above and this static field require the host to be HomeActivity; the search
        // icon is hidden while this screen is shown.
        HomeActivity.img_search.setVisibility(View.GONE);
        mPrefs = getActivity().getSharedPreferences(
                Constants.PREF_NAME, getActivity().MODE_PRIVATE);
        // initComponent must run before addComponent, because addComponent attaches the listener
        // to the button that initComponent looks up.
        initComponent(rootView);
        addComponent();
        return rootView;
    }

    private void initComponent(View v) {
        spinner_servicetype = (Spinner) v.findViewById(R.id.spinner_servicetype);
        spinner_servicecode = (Spinner) v.findViewById(R.id.spinner_servicecode);
        spinner_usertype = (Spinner) v.findViewById(R.id.spinner_usertype);
        et_amount = (EditText) v.findViewById(R.id.et_amount);
        et_commission = (EditText) v.findViewById(R.id.et_commision);
        radioGroupPriority = (RadioGroup) v.findViewById(R.id.radioGroupPriority);
        radioButtonurgent = (RadioButton) v.findViewById(R.id.radioButtonurgent);
        radioButtonnormal = (RadioButton) v.findViewById(R.id.radioButtonnormal);
        radioGroupfrequency = (RadioGroup) v.findViewById(R.id.radioGroupfrequency);
        radioButtonregular = (RadioButton) v.findViewById(R.id.radioButtonregular);
        radioButtononetime = (RadioButton) v.findViewById(R.id.radioButtononetime);
        btn_sendrequest = (Button) v.findViewById(R.id.btn_sendrechargerequest);
        // Each spinner gets its own adapter over one of the static arrays, so the selected item is
        // the array string itself, which onClick compares with the prompt text.
        CustomAdapter adbt = new CustomAdapter(getActivity(), R.layout.spinner, Services_Type);
        spinner_servicetype.setAdapter(adbt);
        CustomAdapter adsc = new CustomAdapter(getActivity(), R.layout.spinner, Services_Code);
        spinner_servicecode.setAdapter(adsc);
        CustomAdapter adut = new CustomAdapter(getActivity(), R.layout.spinner, User_Type);
        spinner_usertype.setAdapter(adut);
    }

    private void addComponent() {
        btn_sendrequest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every input is read before any check, including the label of whichever button is checked
        // in each radio group.
        String servicetype = spinner_servicetype.getSelectedItem().toString().trim();
        String servicecode = spinner_servicecode.getSelectedItem().toString().trim();
        String usertype = spinner_usertype.getSelectedItem().toString().trim();
        String amount = et_amount.getText().toString();
        String commission = et_commission.getText().toString();
        // getCheckedRadioButtonId gives only an id, so the button is looked up again under
        // rootView to read its label.
        int selectedpriorityId = radioGroupPriority.getCheckedRadioButtonId();
        selectedPriorityButton = (RadioButton) rootView.findViewById(selectedpriorityId);
        String priority = selectedPriorityButton.getText().toString().trim();
        int selectedfrequencyId = radioGroupfrequency.getCheckedRadioButtonId();
        selectedFrequencyButton = (RadioButton) rootView.findViewById(selectedfrequencyId);
        String frequency = selectedFrequencyButton.getText().toString().trim();

        // Checks run in screen order and stop at the first failure: a spinner still on its prompt
        // gives a toast, and an empty amount or commission puts an error on that field. Only
        // emptiness is checked for the two text fields.
        if (servicetype.equalsIgnoreCase("Select Service Type")) {
            Toast.makeText(getActivity(), "Please select service type", Toast.LENGTH_SHORT).show();
            return;
        } else if (servicecode.equalsIgnoreCase("Select Proof Type")) {
            Toast.makeText(getActivity(), "Please select service type", Toast.LENGTH_SHORT).show();
            return;
        } else if (usertype.equalsIgnoreCase("Select User")) {
            Toast.makeText(getActivity(), "Please select service type", Toast.LENGTH_SHORT).show();
            return;
        } else if (amount.length() == 0) {
            et_amount.setError("Valid amount");
            return;
        } else if (commission.length() == 0) {
            et_commission.setError("Valid amount");
            return;
        }

        String pr = "", fr = "";

        // The server gets flags rather than labels: a button reading Urgent, in any case, gives
        // priority 1 and any other label gives 0; likewise Regular gives frequency 1 and anything
        // else 0.
        if (priority.equalsIgnoreCase("Urgent")) {

            pr = "1";
        } else {
            pr = "0";
        }

        if (frequency.equalsIgnoreCase("Regular")) {
            fr = "1";
        } else {

            fr = "0";
        }

        // String.replace swaps every occurrence of a placeholder in the sendSellRequest template.
        // Because each placeholder ends in '>', replacing <service> leaves <servicetype>
        // untouched. The user-type spinner fills <paytype>, while <usertype> is always PROVIDER.
        sendRequestURL = Constants.BASE_URL + Constants.sendSellRequest.replace("<imei>", Utils.getIMEI(getActivity()))
                .replace("<service>", servicecode)
                .replace("<paytype>", usertype)
                .replace("<servicetype>", servicetype)
                .replace("<amount>", amount.trim())
                .replace("<frequency>", fr)
                .replace("<priority>", pr)
                .replace("<commission>", commission.trim())
                .replace("<userid>", Utils.getUsertID(getActivity()))
                .replace("<usertype>", "PROVIDER");
        // With no network nothing is sent, and the form keeps what the user entered.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), Constants.Internet_Error, Toast.LENGTH_SHORT).show();
        } else {
            new AsyncGetAllUser().execute();
        }
    }

    /**
     * An inner class, so it reads sendRequestURL and calls getActivity on the enclosing fragment;
     * a new instance is made on each click because an AsyncTask can be executed only once.
     */
    public class AsyncGetAllUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed in onPostExecute, which is still reached after an
            // IOException because doInBackground catches it and returns null.
            Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Returns null for a failed connection, a null stream or an empty body; otherwise it
            // returns the whole body, with a newline after each line.
            String resultJson = "";
            try {
                URL url = new URL(sendRequestURL);
                Log.e(TAG, "sendRequestURL : " + sendRequestURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "sendRequestURL :  " + e);
                // If the code didn't successfully get the data, there's no point in attempting
                // to parse it.
                return null;
            } finally {
                // The connection is disconnected before the reader is closed, and both happen
                // whether the read succeeded, returned early or threw an IOException.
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
        protected void onPostExecute(String resultJson) {
            super.onPostExecute(resultJson);
            Log.e(TAG, "AsyncCheckCode response : " + resultJson);
            // The dialog is hidden before the isAdded check, so it closes even when the reply is
            // dropped.
            Utils.hideLoadingDialog();
            if (!isAdded()) { // the user left the screen while the request ran
                return;
            }
            // A null result means nothing usable came back, so only an error toast is shown and
            // the form stays on screen.
            if (resultJson == null) {
                Toast.makeText(getActivity(), Constants.Error_SERVER, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // A parse error counts as a failure with a server-error message.
                    JSONObject objResponse = new JSONObject(resultJson.trim());
                    // getString throws when a key is absent, so a reply without Status or Message
                    // falls into the same catch as text that is not JSON.
                    Status = objResponse.getString("Status");
                    Message = objResponse.getString("Message");
                } catch (Exception e) {
                    Status = "False";
                    Message = "Something wrong from server, Please try again.";
                }

                // Status is compared ignoring case, so "true" and "TRUE" both take this branch.
                // Both branches toast Message, then replace the container with a new HomeFragment
                // using the left-entry animation.
                if (Status.equalsIgnoreCase("True")) {

                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    HomeFragment nextFrag = new HomeFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                    transaction.replace(R.id.container, nextFrag);
                    transaction.commit();

                } else {

                    Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    HomeFragment nextFrag = new HomeFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                    transaction.replace(R.id.container, nextFrag);
                    transaction.commit();
                }

            }
        }
    }


}
