package com.quameto.project.scooter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

/**
 * Splash screen that fades in the logo, then after a fixed delay opens LandingActivity and closes
 * itself.
 */
public class SplashActivity extends Activity {
    private static final String PREF_NAME = "quameto1";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ImageView imageView1;
    private ProgressDialog pDialog = null;
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            nextPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);

        // Allow network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        imageView1 = findViewById(R.id.imageView1);

        Picasso.with(this)
                .load(R.drawable.logosmall)
                .into(imageView1);

        YoYo.with(Techniques.FadeInUp)
                .duration(3000)
                .playOn(findViewById(R.id.imageView1));

        // The 4000 ms delay outlasts the 3000 ms fade-in by one second, so the logo finishes
        // animating before the switch.
        handler.postDelayed(next, 4000);
    }

    private void nextPage() {
        Intent i = new Intent(this, LandingActivity.class);
        startActivity(i);
        // finish() removes the splash from the back stack, so Back from LandingActivity does not
        // return here.
        finish();
    }

    // Leaving the splash before the delay is up (Back, Home) drops the pending switch to
    // LandingActivity, so it does not open over whatever the user went to. Coming back to the
    // splash starts the delay again.
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(next);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(next, 4000);
    }
}
