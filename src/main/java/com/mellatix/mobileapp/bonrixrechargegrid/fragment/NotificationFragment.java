/*
 * Lists the messages held in the local GcmMessageDataSource and offers a pull-to-refresh that only
 * checks connectivity. onCreateView opens the data source, reads the messages, closes it, and then
 * either shows a not-found toast or installs an adapter on the list. Messages are read once per
 * view creation, so new ones appear only when the fragment's view is built again.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.NotificationAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.database.GcmMessageDataSource;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

import java.util.List;

public class NotificationFragment extends BaseFragment {

    private RecyclerView rv_notification;
    private RelativeLayout linearLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, and replaced by a new instance each time onCreateView runs.
     */
    public static GcmMessageDataSource gcmMessageDataSource;
    private NotificationAdapter notificationAdapter;
    private String TAG = "NotificationFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_notification, container, false);
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(R.string.notification);
        HomeActivity.img_search.setVisibility(View.GONE);
        Constants.POSITION = 14;
        initComponent(mView);

        gcmMessageDataSource = new GcmMessageDataSource(getActivity());
        // open has to precede get, and close follows straight after, so the adapter below works
        // only with the returned list and not with the database.
        gcmMessageDataSource.open();
        List list = gcmMessageDataSource.get("1000");
        gcmMessageDataSource.close();
        Log.e(TAG, "Size..." + list.size());
        try {
            // An empty result shows the toast and leaves the list without an adapter.
            if (list.size() <= 0) {
                Toast.makeText(getActivity(), "Data not Found", Toast.LENGTH_SHORT).show();
            } else {
                notificationAdapter = new NotificationAdapter(getActivity(), list);
                rv_notification.setLayoutManager(new LinearLayoutManager(rv_notification.getContext()));
                rv_notification.setAdapter(notificationAdapter);
                rv_notification.scrollToPosition(list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Data not Found", Toast.LENGTH_SHORT).show();
        }

        return mView;
    }

    private void initComponent(View mView) {
        rv_notification = mView.findViewById(R.id.rv_notofication);
        linearLayout = mView.findViewById(R.id.line);
        swiperefresh(mView);
    }

    /**
     * Refreshing does not reload the messages: after 100 ms it stops the spinner and shows a
     * snackbar on the R.id.line layout only when no network is available.
     */
    private void swiperefresh(View mView) {
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            Utils.showSnackBar(linearLayout, Constants.Error_DNF);
                        }
                    }
                }, 100);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

}
