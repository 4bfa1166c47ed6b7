/*
 * Spinner adapter over a String array. The closed spinner shows the base ArrayAdapter text view,
 * restyled in getView, while each drop-down row is a fresh spinnerimage layout whose label is
 * data[position].
 */
package com.mellatix.mobileapp.bonrixrechargegrid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;

public class CustomAdapter extends ArrayAdapter<String> {

    private Context activity;
    private String[] data;
    LayoutInflater inflater;
    private Typeface tf;

    /**
     * textViewResourceId goes to ArrayAdapter as its item layout, so its root must be a TextView
     * for the cast in getView to hold.
     */
    public CustomAdapter(Context context, int textViewResourceId,
                                   String[] objects) {

        super(context, textViewResourceId, objects);
        this.activity = context;
        this.data = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    // Builds one drop-down row
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Inflating the layout for the custom Spinner

        View row = inflater.inflate(R.layout.spinnerimage, parent, false);

        // Setting the text using the array
        String spinrow 		= data[position];
        // A new row is inflated on every call and convertView is never reused; inflating against
        // parent without attaching gives the row the parent's layout params.
        TextView serviceName;
        ImageView plusIcon;

        serviceName 	  = (TextView) row.findViewById(R.id.spinnerTarget1);
        plusIcon      = (ImageView) row.findViewById(R.id.imageView11);

        serviceName.setText(spinrow);


        return row;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses ArrayAdapter's view for the selected item, then sets black text, a 110-pixel
        // maximum width and 5-pixel top and bottom padding.
        TextView tv = (TextView) super.getView(position, convertView, parent);

        // Setting the font for the Spinner Header
        tv.setTypeface(tf);
        tv.setMaxWidth(110);
        tv.setPadding(0, 5, 0, 5);
        tv.setTextColor(Color.parseColor("#000000"));
        return tv;
    }

}
