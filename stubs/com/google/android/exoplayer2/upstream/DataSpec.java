// Stands in for ExoPlayer r2's com.google.android.exoplayer2.upstream.DataSpec (not served here).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** Which data to read: here always a whole file. */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
