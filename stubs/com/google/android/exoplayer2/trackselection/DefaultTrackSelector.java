// Stands in for ExoPlayer r2's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
// (not served here). The audio files played have a single track, so there is nothing to choose.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public final class DefaultTrackSelector {
    public DefaultTrackSelector() {
    }

    /** @param eventHandler unused (the app passes null) */
    public DefaultTrackSelector(Handler eventHandler) {
    }
}
