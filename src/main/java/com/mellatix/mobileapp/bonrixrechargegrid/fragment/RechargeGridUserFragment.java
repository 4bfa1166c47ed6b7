package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

/**
 * The recharge grid page of the users: the providers' page listing type "USER".
 */
public class RechargeGridUserFragment extends RechargeGridProviderFragment {

    @Override
    public void UserList(String userType) {
        super.UserList("USER");
    }
}
