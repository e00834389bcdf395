/*
 * Stand-in for Google Play Services (com.google.android.gms), a device service that is not
 * rebuilt here: only what ActivityRecognitionSource and ActivityUpdater call. It connects at
 * once, accepts and removes activity-update requests, and hands back no recognition of its own.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.HashMap;
import java.util.Map;

/** Keeps the update requests (PendingIntent to interval); sends nothing to them. */
public final class ActivityRecognitionApi {

    private static final Result DONE = new Result() {
    };

    final Map<PendingIntent, Long> requests = new HashMap<PendingIntent, Long>();

    public PendingResult<Result> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis,
                                                        PendingIntent callbackIntent) {
        requests.put(callbackIntent, detectionIntervalMillis);
        return new PendingResult<Result>(DONE);
    }

    public PendingResult<Result> removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        requests.remove(callbackIntent);
        return new PendingResult<Result>(DONE);
    }
}
