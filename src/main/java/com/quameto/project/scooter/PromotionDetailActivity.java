package com.quameto.project.scooter;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows one promotion's image. "img" is a bare file name under assets/banner for a built-in row,
 * or a full URL for a fetched one.
 */
public class PromotionDetailActivity extends AppCompatActivity {

    private ImageView imageView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_detail_layout);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        imageView1 = findViewById(R.id.imageView1);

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
