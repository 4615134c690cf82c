package com.quameto.project.scooter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Booking rows: 0 bid, 1 booking_date, 2 pickup, 3 pickup_time, 4 amount, 5 remark,
 * 6 create_date, 7 booking_status, 8 package_name, 9 total_price, 10 pid.
 */
public class AdapterBooking extends BaseAdapter {
    private Context mContext;
    private ArrayList<String[]> list = new ArrayList<String[]>();

    public AdapterBooking(Context context) {
        mContext = context;
    }

    public void addItem(String[] data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void clearItem() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String[] getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_booking, parent, false);
        }
        String[] data = list.get(position);
        ((TextView) view.findViewById(R.id.textView1)).setText(data[1]);
        ((TextView) view.findViewById(R.id.textView2)).setText(data[2] + " " + data[3]);
        ((TextView) view.findViewById(R.id.textView3)).setText("Scooters: " + data[4]);
        ((TextView) view.findViewById(R.id.textView4)).setText(data[8]);
        ((TextView) view.findViewById(R.id.textView5)).setText("Total: " + data[9]);
        ((TextView) view.findViewById(R.id.textView6)).setText(data[7]);
        return view;
    }
}
