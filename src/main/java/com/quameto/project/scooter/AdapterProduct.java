package com.quameto.project.scooter;

import android.content.Context;
import android.view.View;

/**
 * Product-like rows: 0 id, 1 name, 2 second name or account, 3 price, 4 image, 5 price or type.
 */
public class AdapterProduct extends RowAdapter {

    public AdapterProduct(Context context) {
        super(context, R.layout.row_product);
    }

    @Override
    void show(View view, String[] data) {
        setText(view, R.id.textView1, data[1]);
        setText(view, R.id.textView2, data[2]);
        setText(view, R.id.textView3, data.length > 5 ? data[5] : "");
        showImage(view, data[4], "banner");
    }
}
