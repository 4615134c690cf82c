package com.quameto.project.scooter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Price rows: 0 price_id, 1 price_rate_name, 2 price rate, 3 extend rate, 4 activity_time,
 * 5 currency.
 */
public class AdapterPrice extends BaseAdapter {
    private Context mContext;
    private ArrayList<String[]> list = new ArrayList<String[]>();

    public AdapterPrice(Context context) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.row_price, parent, false);
        }
        String[] data = list.get(position);
        ((TextView) view.findViewById(R.id.textView1)).setText(data[1]);
        ((TextView) view.findViewById(R.id.textView2)).setText(data[2] + " " + data[5]);
        ((TextView) view.findViewById(R.id.textView3)).setText("Extend: " + data[3] + " " + data[5]);
        ((TextView) view.findViewById(R.id.textView4)).setText(data[4]);
        return view;
    }
}
