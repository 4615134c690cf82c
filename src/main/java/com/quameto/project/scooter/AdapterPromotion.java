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
 * Promotion rows: 0 pmid, 1 subject, 4 image.
 */
public class AdapterPromotion extends BaseAdapter {
    private Context mContext;
    private ArrayList<String[]> list = new ArrayList<String[]>();

    public AdapterPromotion(Context context) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.row_promotion, parent, false);
        }
        String[] data = list.get(position);
        ((TextView) view.findViewById(R.id.textView1)).setText(data[1]);
        // A bare file name is an asset under assets/banner/, a fetched row holds a full URL.
        String img = data[4].contains("://") ? data[4] : "file:///android_asset/banner/" + data[4];
        Picasso.with(mContext).load(img).error(R.drawable.default_img).resize(130, 130).centerCrop()
                .into((ImageView) view.findViewById(R.id.imageView1));
        return view;
    }
}
