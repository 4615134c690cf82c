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
 * What the list adapters share: rows of String[] that show as soon as they are added, each drawn
 * by show() into the adapter's own row layout.
 */
public abstract class RowAdapter extends BaseAdapter {
    protected Context mContext;
    private int layout;
    private ArrayList<String[]> list = new ArrayList<String[]>();

    RowAdapter(Context context, int layout) {
        mContext = context;
        this.layout = layout;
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
            view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        show(view, list.get(position));
        return view;
    }

    abstract void show(View view, String[] data);

    static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /** A bare file name is an asset under assets/folder/, a fetched row holds a full URL. */
    static String imageUri(String img, String folder) {
        return img.contains("://") ? img : "file:///android_asset/" + folder + "/" + img;
    }

    void showImage(View view, String img, String folder) {
        Picasso.with(mContext).load(imageUri(img, folder)).error(R.drawable.default_img).resize(130, 130).centerCrop()
                .into((ImageView) view.findViewById(R.id.imageView1));
    }
}
