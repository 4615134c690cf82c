package com.quameto.project.scooter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Booking-detail rows: 0 booking_scooter_id, 1 bid, 2 booking_date, 3 scooter_code,
 * 4 booking_scooter_status, 5 pin_lock.
 */
public class AdapterBookingDetail extends BaseAdapter {
    private Context mContext;
    private ArrayList<String[]> list = new ArrayList<String[]>();

    public AdapterBookingDetail(Context context) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.row_booking_detail, parent, false);
        }
        String[] data = list.get(position);
        ((TextView) view.findViewById(R.id.textView1)).setText(data[3]);
        ((TextView) view.findViewById(R.id.textView2)).setText(data[4]);
        ((TextView) view.findViewById(R.id.textView3)).setText("PIN: " + data[5]);
        return view;
    }
}
