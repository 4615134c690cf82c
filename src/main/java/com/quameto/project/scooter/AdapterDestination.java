package com.quameto.project.scooter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Destination rows: 0 place_id, 1 place_name, 2 place_type_name, 3 place_image_1.
 */
public class AdapterDestination extends BaseAdapter {
    private Context mContext;
    private ArrayList<String[]> list = new ArrayList<String[]>();

    public AdapterDestination(Context context) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.row_destination, parent, false);
        }
        String[] data = list.get(position);
        ((TextView) view.findViewById(R.id.textView1)).setText(data[1]);
        ((TextView) view.findViewById(R.id.textView2)).setText(data[2]);
        // A bare file name is an asset under assets/banner/, a fetched row holds a full URL.
        String img = data[3].contains("://") ? data[3] : "file:///android_asset/banner/" + data[3];
        Picasso.with(mContext).load(img).error(R.drawable.default_img).resize(130, 130).centerCrop()
                .into((ImageView) view.findViewById(R.id.imageView1));
        return view;
    }
}
