/*
 * Inflates the about layout, sets Constants.POSITION to 9, hides the home search icon and sets the
 * toolbar title through HomeActivity, then shows the version that Utils reports.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

/**
 * About page: the app's name and version.
 */
public class AboutUsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_aboutus, container, false);
        Constants.POSITION = 9;
        // Needs a HomeActivity to have run onCreate, since that is where the static icon is set;
        // the cast on the next line also requires the host to be a HomeActivity.
        HomeActivity.img_search.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("About Us");
        ((TextView) mView.findViewById(R.id.tv_version)).setText("Version: " + Utils.getAppVersion(getActivity()));
        return mView;
    }
}
