/*
 * Builds a product detail screen from fixed content. Picasso loads a local asset image and a video
 * thumbnail into two image views, and a banner slider is filled with five remote images. Tapping
 * the thumbnail passes a video id to youtube(), which starts the external YouTube player activity.
 * The button opens the question screen. The extras sent by the screen that opens this activity are
 * not read here.
 */
package com.quameto.project.scooter;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.squareup.picasso.Picasso;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;
import com.thefinestartist.ytpa.enums.Quality;
import com.thefinestartist.ytpa.utils.YouTubeThumbnail;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.views.BannerSlider;

public class ProductDetailActivity extends AppCompatActivity {
    private ImageView imageView1,imageView2;

    private TextView textViewS1,textViewD1;
    private Button button1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_detail_layout);

        // Permits every operation on the current thread under StrictMode, so work done here on the
        // main thread raises no policy violation. The policy is set per thread, not per activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        textViewS1 = findViewById(R.id.textViewS1);
        textViewD1 = findViewById(R.id.textViewD1);

        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);

        button1 = findViewById(R.id.button1);



        // The thumbnail URL is built from the video id at high quality. The click handler below
        // repeats the same id, so both must change together.
        String urlImage = YouTubeThumbnail.getUrlFromVideoId("MLLd0t7LKTM", Quality.HIGH);
        Picasso.with(this).load(urlImage).into(imageView2);

        String path = "file:///android_asset/banner/cod-liver-oil_new_b.png";
        Picasso.with(this).load(path).into(imageView1);


        BannerSlider bannerSlider = findViewById(R.id.banner_slider1);


        List<Banner> banners=new ArrayList<>();
        banners.add(new RemoteBanner("http://test.example/image/ss0.png"));
        banners.add(new RemoteBanner("http://test.example/image/ss1.png"));
        banners.add(new RemoteBanner("http://test.example/image/ss2.png"));
        banners.add(new RemoteBanner("http://test.example/image/ss3.png"));
        banners.add(new RemoteBanner("http://test.example/image/ss4.png"));
        bannerSlider.setBanners(banners);


        imageView2.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {

                String YOUTUBE_VIDEO_ID = "MLLd0t7LKTM";

                youtube(YOUTUBE_VIDEO_ID);


            }
        });


        // Opens the question screen on top of this one, so this activity stays in the back stack
        // beneath it.
        button1.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProductDetailActivity.this, ProductQuestion4Activity.class);
                startActivity(i);


            }
        });



    }

    /**
     * Closes the activity directly instead of calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    private void youtube(final String yt){




        // The string keys must match the names the player activity looks up. A misspelled key is
        // simply carried along unused and is not reported.
        Intent intent = new Intent(this, YouTubePlayerActivity.class);
        intent.putExtra("video_id", yt);
        intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
        intent.putExtra("orientation", Orientation.AUTO);
        intent.putExtra("show_audio_ui", true);
        intent.putExtra("handle_error", true);
        intent.putExtra("anim_enter", R.anim.fade_in);
        intent.putExtra("anim_exit", R.anim.fade_out);
        // FLAG_ACTIVITY_NEW_TASK lets Android place the player in a separate task instead of
        // stacking it on this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }


}
