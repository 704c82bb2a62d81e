// Stands in for ExoPlayer r2's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
// (not served here). android.media.MediaPlayer picks the container format itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
