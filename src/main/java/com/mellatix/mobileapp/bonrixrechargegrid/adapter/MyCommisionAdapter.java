/*
 * ListView adapter that shows one commision_row per CommissionModel, filling in service name,
 * service type, commission and minimum recharge from the model at that position.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.model.CommissionModel;

import java.util.List;

public class MyCommisionAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so every instance shares one inflater, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater;
	private List<CommissionModel> items;

	public MyCommisionAdapter(Activity activity, List<CommissionModel> items) {
		this.activity = activity;
		this.items = items;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// The row count comes straight from the list; an empty list gives an empty ListView.
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so all four fields are set again below; a new row is
		// inflated with no parent.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.commision_row, null);

		TextView servicename = (TextView) convertView.findViewById(R.id.tv_servicename);
		TextView servicetype = (TextView) convertView.findViewById(R.id.tv_servicetype);
		TextView commision= (TextView) convertView.findViewById(R.id.tv_commision);
		TextView minrecharge= (TextView) convertView.findViewById(R.id.tv_minrechage);


		// getting commission data for the row
		CommissionModel m = items.get(position);

		servicename.setText(m.getServicename());
		commision.setText(m.getCommission());
		servicetype.setText(m.getServicetype());
		minrecharge.setText(m.getMinrecharge());

		return convertView;
	}

}
