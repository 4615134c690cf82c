/*
 * Summary screen that plays a coin sound once when it is created and closes when its button or
 * Back is pressed. The MediaPlayer lives from onCreate until onDestroy, where it is released.
 */
package com.quameto.project.scooter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ProductSumActivity extends AppCompatActivity {

    MediaPlayer mp;

    private Button button1;

    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_sum);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // MediaPlayer.create returns a player that is already prepared with the raw resource, so
        // start() can follow directly. The sound is not looped or restarted.
        mp = MediaPlayer.create(this, R.raw.coin);
        mp.start();

        button1 = findViewById(R.id.button1);


        image = new ImageView(this);
        image.setImageResource(R.drawable.checked64);

        button1.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {




                // The button closes the screen the same way Back does.
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources once the activity is destroyed.
        mp.release();
    }
}
