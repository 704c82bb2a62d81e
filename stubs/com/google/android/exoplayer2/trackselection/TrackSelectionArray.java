// Stands in for ExoPlayer r2's com.google.android.exoplayer2.trackselection.TrackSelectionArray
// (not served here). Only a parameter type of ExoPlayer.EventListener: the stand-in never reports
// tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
