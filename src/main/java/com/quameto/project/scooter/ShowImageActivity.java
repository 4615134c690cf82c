package com.quameto.project.scooter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one of a place's images: extras "listImg" (the place's image URLs) and "order" (the index
 * into listImg, as PlaceDetailActivity fills it).
 */
public class ShowImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_layout);
        ArrayList<String> listImg = getIntent().getExtras().getStringArrayList("listImg");
        int order = getIntent().getExtras().getInt("order");
        ImageView imageView1 = findViewById(R.id.imageView1);
        Picasso.with(this).load(listImg.get(order)).error(R.drawable.noimg).into(imageView1);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
