/*
 * Draws one booking row by mapping columns of the String[] onto the six text views of row_booking,
 * while RowAdapter keeps the list, reuses row views and supplies setText. A row needs at least ten
 * entries, or reading data[9] throws ArrayIndexOutOfBoundsException.
 */
package com.quameto.project.scooter;

import android.content.Context;
import android.view.View;

/**
 * Booking rows: 0 bid, 1 booking_date, 2 pickup, 3 pickup_time, 4 amount, 5 remark,
 * 6 create_date, 7 booking_status, 8 package_name, 9 total_price, 10 pid.
 */
public class AdapterBooking extends RowAdapter {

    public AdapterBooking(Context context) {
        super(context, R.layout.row_booking);
    }

    @Override
    void show(View view, String[] data) {
        setText(view, R.id.textView1, data[1]);
        // Pickup place and time share one view, joined by a space, so "A" and "09:00" show as "A
        // 09:00".
        setText(view, R.id.textView2, data[2] + " " + data[3]);
        setText(view, R.id.textView3, "Scooters: " + data[4]);
        setText(view, R.id.textView4, data[8]);
        setText(view, R.id.textView5, "Total: " + data[9]);
        setText(view, R.id.textView6, data[7]);
    }
}
