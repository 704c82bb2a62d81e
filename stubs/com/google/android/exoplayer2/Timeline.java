// Stands in for ExoPlayer r2's com.google.android.exoplayer2.Timeline (not served here). Only a
// parameter type of ExoPlayer.EventListener: the stand-in player never reports a timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
