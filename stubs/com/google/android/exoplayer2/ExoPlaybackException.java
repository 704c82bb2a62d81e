// Stands in for ExoPlayer r2's com.google.android.exoplayer2.ExoPlaybackException (not served here).
package com.google.android.exoplayer2;

/** Why a player could not prepare or play its source. */
public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
