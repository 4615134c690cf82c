package com.quameto.project.scooter;

import android.os.Bundle;

/**
 * Shows the "bid" extra of a booking whose return was requested, as a QR code and as text.
 */
public class ShowQRBookingReturnActivity extends ShowQRBookingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Return QR Code");
    }
}
