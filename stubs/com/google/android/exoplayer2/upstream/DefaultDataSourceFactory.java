// Stands in for ExoPlayer r2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
// (not served here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * The app builds one only for streaming a URL, which the stand-in player hands straight to
 * android.media.MediaPlayer; no data source is ever made from it.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    /** @param listener unused (the app passes null) */
    public DefaultDataSourceFactory(Context context, String userAgent, Object listener) {
    }

    @Override
    public DataSource createDataSource() {
        throw new UnsupportedOperationException("URLs are read by android.media.MediaPlayer");
    }
}
