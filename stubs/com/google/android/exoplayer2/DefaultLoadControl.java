// Stands in for ExoPlayer r2's com.google.android.exoplayer2.DefaultLoadControl (not served here).
// android.media.MediaPlayer does its own buffering, so there is nothing to set.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
