// Stands in for ExoPlayer r2's com.google.android.exoplayer2.source.ExtractorMediaSource (not
// served here).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The media at one Uri. The player hands the Uri to android.media.MediaPlayer, which reads files,
 * content and http itself, so the data source factory and extractors are not needed to play it.
 */
public final class ExtractorMediaSource {
    private final Uri uri;

    /**
     * @param eventHandler  unused (the app passes null); errors reach the player's listeners
     * @param eventListener unused (the app passes null)
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                Object eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
