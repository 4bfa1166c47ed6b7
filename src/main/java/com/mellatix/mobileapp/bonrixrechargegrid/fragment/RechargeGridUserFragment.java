package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;

/**
 * The recharge grid page of the users: the providers' page listing type "USER".
 */
public class RechargeGridUserFragment extends RechargeGridProviderFragment {

    @Override
    public void UserList(String userType) {
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.rechargegriduser);
        super.UserList("USER");
    }
}
