package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import androidx.fragment.app.Fragment;

/**
 * Common parent of the pages that HomeActivity shows in its container.
 */
public class BaseFragment extends Fragment {
}
