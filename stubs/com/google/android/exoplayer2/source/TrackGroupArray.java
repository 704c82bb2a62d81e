// Stands in for ExoPlayer r2's com.google.android.exoplayer2.source.TrackGroupArray (not served
// here). Only a parameter type of ExoPlayer.EventListener: the stand-in never reports tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
