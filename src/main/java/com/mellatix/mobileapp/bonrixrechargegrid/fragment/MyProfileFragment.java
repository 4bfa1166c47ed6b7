/*
 * Shows the profile screen with the search icon hidden and toggles a sliding panel: the edit
 * profile button makes the panel visible, and tapping the panel itself makes it invisible again.
 * initComponent has to run before addComponent, because the listeners are attached to the views it
 * looks up.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener {

    Button btn_editprofile;
    private RelativeLayout slidepanelchildtwo_topviewtwo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_myprofile, container, false);
        Constants.POSITION = 8;

        HomeActivity.img_search.setVisibility(View.GONE);

        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.myprofile);
        initComponent(mView);
        addComponent();
        return mView;
    }

    private void addComponent() {
        btn_editprofile.setOnClickListener(this);
        slidepanelchildtwo_topviewtwo.setOnClickListener(this);
    }

    void initComponent(View view) {
        btn_editprofile = view.findViewById(R.id.settings_status_btn);
        slidepanelchildtwo_topviewtwo = view.findViewById(R.id.slidepanelchildtwo_topviewtwo);
    }

    @Override
    public void onClick(View v) {

        // Two separate identity checks against the stored views; INVISIBLE, unlike GONE, keeps the
        // panel's space in the layout.
        if (v == btn_editprofile) {
            slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
        }
        if (v == slidepanelchildtwo_topviewtwo) {
            slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);
        }
    }
}
