// Stand-in for the YouTube Android Player API's YouTubePlayer (not served by any registry here):
// only the PlayerStyle value the app passes to the player activity.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    enum PlayerStyle { DEFAULT }
}
