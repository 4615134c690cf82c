/*
 * Shows one news item from the launching intent's extras: subject and detail as text, a bundled
 * image, and a YouTube thumbnail that opens the video in the player activity when tapped.
 */
package com.quameto.project.scooter;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.squareup.picasso.Picasso;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;
import com.thefinestartist.ytpa.enums.Quality;
import com.thefinestartist.ytpa.utils.YouTubeThumbnail;

public class NewDetailActivity extends AppCompatActivity {

    private TextView textViewS1, textViewD1;
    private ImageView imageView1, imageView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_detail_layout);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        textViewS1 = findViewById(R.id.textViewS1);
        textViewD1 = findViewById(R.id.textViewD1);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);


        // Requires an intent whose extras hold "subject", "detail", "video" and "img"; a null
        // getExtras() would throw here.
        textViewS1.setText(getIntent().getExtras().getString("subject"));
        textViewD1.setText(getIntent().getExtras().getString("detail"));

        // The "video" extra is a YouTube video id, turned into a high-quality thumbnail URL.
        Picasso.with(this).load(YouTubeThumbnail.getUrlFromVideoId(
                getIntent().getExtras().getString("video"), Quality.HIGH)).into(imageView2);

        // The "img" extra is a file name resolved under the app's assets/news folder, not a web
        // URL.
        Picasso
                .with(this)
                .load("file:///android_asset/news/" + getIntent().getExtras().getString("img"))
                .into(imageView1);

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the intent again at tap time; it is the same value used for
                // the thumbnail.
                youtube(getIntent().getExtras().getString("video"));
            }
        });


    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Hands the id to the library's player activity with default style, automatic orientation,
     * audio UI and error handling turned on.
     */
    private void youtube(String yt) {
        Intent intent = new Intent(this, YouTubePlayerActivity.class);

        intent.putExtra("video_id", yt);
        intent.putExtra(
                "player_style",
                YouTubePlayer.PlayerStyle.DEFAULT
        );
        intent.putExtra(
                "orientation",
                Orientation.AUTO
        );
        intent.putExtra("show_audio_ui", true);
        intent.putExtra("handle_error", true);
        // Override transition animations
        intent.putExtra("anim_enter", R.anim.fade_in);
        intent.putExtra("anim_exit", R.anim.fade_out);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
