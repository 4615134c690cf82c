// Stand-in for the YouTube player activity library's YouTubeThumbnail (not served here):
// the address of a video's thumbnail image, made from the video id and the quality.
package com.thefinestartist.ytpa.utils;

import com.thefinestartist.ytpa.enums.Quality;

public class YouTubeThumbnail {
    public static String getUrlFromVideoId(String videoId, Quality quality) {
        return "https://img.youtube.com/vi/" + videoId + "/" + quality.fileName + ".jpg";
    }
}
