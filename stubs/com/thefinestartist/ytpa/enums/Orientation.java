// Stand-in for the YouTube player activity library's Orientation (not served here): the value the app passes.
package com.thefinestartist.ytpa.enums;

public enum Orientation { AUTO }
