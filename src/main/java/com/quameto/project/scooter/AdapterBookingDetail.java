/*
 * Draws one booking-detail row: scooter code, scooter status and its PIN. Columns 0 to 2 are not
 * shown, and the row needs at least six entries.
 */
package com.quameto.project.scooter;

import android.content.Context;
import android.view.View;

/**
 * Booking-detail rows: 0 booking_scooter_id, 1 bid, 2 booking_date, 3 scooter_code,
 * 4 booking_scooter_status, 5 pin_lock.
 */
public class AdapterBookingDetail extends RowAdapter {

    public AdapterBookingDetail(Context context) {
        super(context, R.layout.row_booking_detail);
    }

    @Override
    void show(View view, String[] data) {
        setText(view, R.id.textView1, data[3]);
        setText(view, R.id.textView2, data[4]);
        setText(view, R.id.textView3, "PIN: " + data[5]);
    }
}
