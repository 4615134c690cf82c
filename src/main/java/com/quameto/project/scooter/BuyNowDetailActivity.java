package com.quameto.project.scooter;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows one buy-now item: its name, its price and its image. "img" is a bare file name under
 * assets/banner for a built-in row, or a full URL for a fetched one.
 */
public class BuyNowDetailActivity extends AppCompatActivity {

    private TextView textViewS1, textViewD1;
    private ImageView imageView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buynow_detail_layout);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        textViewS1 = findViewById(R.id.textViewS1);
        textViewD1 = findViewById(R.id.textViewD1);
        imageView1 = findViewById(R.id.imageView1);

        textViewS1.setText(getIntent().getExtras().getString("subject"));
        textViewD1.setText(getIntent().getExtras().getString("buy"));

        String img = getIntent().getExtras().getString("img");
        Picasso.with(this)
                .load(RowAdapter.imageUri(img, "banner"))
                .error(R.drawable.default_img)
                .into(imageView1);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
