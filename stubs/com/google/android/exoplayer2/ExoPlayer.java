// Stands in for ExoPlayer r2.1-r2.3's com.google.android.exoplayer2.ExoPlayer (not served here):
// the playback states and the six-method listener of those versions.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {
    /** Nothing to play: not prepared yet, or preparing failed. */
    int STATE_IDLE = 1;
    /** Prepared but not able to play at once (never reported by the stand-in). */
    int STATE_BUFFERING = 2;
    /** Prepared; plays while playWhenReady is true. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    /**
     * Hears a player's events on the main thread. The stand-in raises onPlayerStateChanged and
     * onPlayerError only.
     */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }
}
