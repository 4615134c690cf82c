// Stand-in for the YouTube player activity library's full-screen player (not served here; the player
// itself needs the YouTube app): it shows which video it was asked to play, from the "video_id" extra.
package com.thefinestartist.ytpa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class YouTubePlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("YouTube video " + getIntent().getStringExtra("video_id"));
        setContentView(text);
    }
}
