package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

/**
 * The commission search of the users: the providers' commission search listing type "USER".
 */
public class CommissionSearchFragment extends CommissionExpctSearchFragment {

    @Override
    public void CommisionList(String usertype) {
        super.CommisionList("USER");
    }
}
