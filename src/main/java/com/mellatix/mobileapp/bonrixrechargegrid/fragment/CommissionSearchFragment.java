package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;

/**
 * The commission search of the users: the providers' commission search listing type "USER".
 */
public class CommissionSearchFragment extends CommissionExpctSearchFragment {

    @Override
    public void CommisionList(String usertype) {
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.commisionsearch);
        super.CommisionList("USER");
    }
}
