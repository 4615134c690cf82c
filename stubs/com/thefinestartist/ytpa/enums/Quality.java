// Stand-in for the YouTube player activity library's Quality (not served here): the thumbnail size the app asks for.
package com.thefinestartist.ytpa.enums;

public enum Quality {
    HIGH("hqdefault");

    public final String fileName;

    Quality(String fileName) {
        this.fileName = fileName;
    }
}
