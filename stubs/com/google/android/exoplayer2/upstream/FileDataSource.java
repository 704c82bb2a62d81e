// Stands in for ExoPlayer r2's com.google.android.exoplayer2.upstream.FileDataSource (not served
// here).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A local file. open checks that it can be read and gives its length; the player reads it through
 * android.media.MediaPlayer.
 */
public final class FileDataSource implements DataSource {
    private Uri uri;

    @Override
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        uri = dataSpec.uri;
        try {
            RandomAccessFile file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            try {
                return file.length();
            } finally {
                file.close();
            }
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static final class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
