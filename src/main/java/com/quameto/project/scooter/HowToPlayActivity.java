/*
 * Shows a how-to-play screen with one YouTube thumbnail and a slider of six remote images. The
 * thumbnail is loaded by Picasso from the video id. Tapping it calls youtube() with the same id,
 * which opens the video in YouTubePlayerActivity. Back closes the screen.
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

public class HowToPlayActivity extends AppCompatActivity {
    private ImageView imageView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_play_detail_layout);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        imageView1 = findViewById(R.id.imageView1);

        // The thumbnail and the click handler below use the same video id, so changing one means
        // changing both.
        Picasso.with(this).load(YouTubeThumbnail.getUrlFromVideoId("aTALb3PLEF4", Quality.HIGH)).into(imageView1);

        BannerSlider bannerSlider = findViewById(R.id.banner_slider1);
        List<Banner> banners = new ArrayList<>();
        banners.add(new RemoteBanner("http://images.example/image/playสไลด์1.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/playสไลด์2.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/playสไลด์3.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/playสไลด์4.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/playสไลด์5.JPG"));
        banners.add(new RemoteBanner("http://images.example/image/playสไลด์6.JPG"));
        // The slider shows the banners in the order they were added to the list.
        bannerSlider.setBanners(banners);

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtube("aTALb3PLEF4");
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

        Intent intent = new Intent(HowToPlayActivity.this, YouTubePlayerActivity.class);
        intent.putExtra("video_id", yt);  // String videoId
        intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
        intent.putExtra("orientation", Orientation.AUTO);
        intent.putExtra("show_audio_ui", true);
        intent.putExtra("handle_error", true);
        intent.putExtra("anim_enter", R.anim.fade_in);
        intent.putExtra("anim_exit", R.anim.fade_out);
        // setFlags replaces any flags already on the intent, leaving only FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HowToPlayActivity.this.startActivity(intent);
    }
}
