/*
 * Encodes the booking id with ZXing's QRCodeWriter into a bit matrix, copies it pixel by pixel
 * into a bitmap and shows it beside the id as text. ShowQRBookingReturnActivity reuses this
 * onCreate and only changes the title afterwards.
 */
package com.quameto.project.scooter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the "bid" extra as a QR code and as text, for the shop's staff to scan.
 */
public class ShowQRBookingActivity extends AppCompatActivity {
    ImageView imageView1;
    TextView textView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Booking QR Code");
        setContentView(R.layout.show_qr_layout);
        imageView1 = findViewById(R.id.imageView1);
        textView1 = findViewById(R.id.textView1);

        String bid = getIntent().getExtras().getString("bid");
        textView1.setText(bid);
        try {
            // The code is drawn 400 by 400 pixels; an encoding error is only logged and leaves the
            // image view empty.
            imageView1.setImageBitmap(qrBitmap(bid, 400));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns text into a square QR bitmap size pixels wide. The encoder scales the code to fill the
     * requested size.
     */
    static Bitmap qrBitmap(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // One int per pixel in row-major order: with size 400, pixel (x=3, y=2) sits at index
        // 2*400+3 = 803.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A set matrix cell is a dark module and becomes black; every other cell becomes
                // white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals size because each row of the array holds exactly one bitmap row.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
