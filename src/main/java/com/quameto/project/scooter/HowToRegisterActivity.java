/*
 * Shows a how-to-register screen with three YouTube thumbnails and a slider of eight remote
 * images. Each thumbnail is loaded by Picasso from a video id. The same id is passed to youtube()
 * when that thumbnail is tapped, which opens the video in YouTubePlayerActivity. Back closes the
 * screen.
 */
package com.quameto.project.scooter;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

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

public class HowToRegisterActivity extends AppCompatActivity {
    /**
     * Each image view is paired with one video id, used both for its thumbnail and for its click
     * handler.
     */
    private ImageView imageView1,imageView2,imageView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_register_detail_layout);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);

        // The three thumbnail loads are started together and each fills its own view, so a failed
        // load affects only that view.
        Picasso.with(this).load(YouTubeThumbnail.getUrlFromVideoId("x9dF3w0mzQE", Quality.HIGH)).into(imageView1);
        Picasso.with(this).load(YouTubeThumbnail.getUrlFromVideoId("XnqnxKL60vc", Quality.HIGH)).into(imageView2);
        Picasso.with(this).load(YouTubeThumbnail.getUrlFromVideoId("7FApPsK4IY4", Quality.HIGH)).into(imageView3);

        BannerSlider bannerSlider = findViewById(R.id.banner_slider1);
        List<Banner> banners = new ArrayList<>();
        banners.add(new RemoteBanner("http://images.example/image/สไลด์1.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/สไลด์2.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/สไลด์3.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/สไลด์4.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/สไลด์5.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/สไลด์6.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/สไลด์7.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/สไลด์8.JPG"));
        // The slider shows the eight banners in the order they were added.
        bannerSlider.setBanners(banners);

        // This id must match the one used for imageView1's thumbnail above, or the tap opens a
        // video other than the one pictured. The same pairing holds for imageView2 and imageView3.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtube("x9dF3w0mzQE");
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtube("XnqnxKL60vc");
            }
        });

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtube("7FApPsK4IY4");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Ends this activity directly instead of calling super.onBackPressed.
        this.finish();
    }

    /**
     * Builds the intent for YouTubePlayerActivity. It sets the video id, the default player style,
     * automatic orientation, the audio UI, error handling by the player, and fade in and fade out
     * animations.
     */
    private void youtube(String yt) {

        Intent intent = new Intent(HowToRegisterActivity.this, YouTubePlayerActivity.class);
        intent.putExtra("video_id", yt);  // String videoId
        intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
        intent.putExtra("orientation", Orientation.AUTO);
        intent.putExtra("show_audio_ui", true);
        intent.putExtra("handle_error", true);
        intent.putExtra("anim_enter", R.anim.fade_in);
        intent.putExtra("anim_exit", R.anim.fade_out);
        // setFlags replaces any flags already on the intent, leaving only FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HowToRegisterActivity.this.startActivity(intent);
    }
}
