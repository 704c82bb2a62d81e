// Stands in for ExoPlayer r2's com.google.android.exoplayer2.upstream.DataSource (not served here).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** @return the number of bytes that can be read from the spec's Uri */
    long open(DataSpec dataSpec) throws IOException;

    /** The Uri last opened, or null. */
    Uri getUri();

    interface Factory {
        DataSource createDataSource();
    }
}
