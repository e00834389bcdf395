/*
 * Stand-in for Google Play Services (com.google.android.gms), a device service that is not
 * rebuilt here: only what ActivityRecognitionSource and ActivityUpdater call. It connects at
 * once, accepts and removes activity-update requests, and hands back no recognition of its own.
 */
package com.google.android.gms.common.api;

/** The outcome of a call; the stand-in's calls are done at once, so the callback runs at once. */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
