/*
 * Draws one price row with both rates followed by the currency in column 5, and the activity time
 * below them.
 */
package com.quameto.project.scooter;

import android.content.Context;
import android.view.View;

/**
 * Price rows: 0 price_id, 1 price_rate_name, 2 price rate, 3 extend rate, 4 activity_time,
 * 5 currency.
 */
public class AdapterPrice extends RowAdapter {

    public AdapterPrice(Context context) {
        super(context, R.layout.row_price);
    }

    @Override
    void show(View view, String[] data) {
        setText(view, R.id.textView1, data[1]);
        setText(view, R.id.textView2, data[2] + " " + data[5]);
        setText(view, R.id.textView3, "Extend: " + data[3] + " " + data[5]);
        setText(view, R.id.textView4, data[4]);
    }
}
