/*
 * Stand-in for Google Play Services (com.google.android.gms), a device service that is not
 * rebuilt here: only what ActivityRecognitionSource and ActivityUpdater call. It connects at
 * once, accepts and removes activity-update requests, and hands back no recognition of its own.
 */
package com.google.android.gms.location;

import android.content.Intent;

/** The activity confidences a recognition delivers. */
public final class ActivityRecognitionResult {

    private final int[] confidences;

    private ActivityRecognitionResult(int[] confidences) {
        this.confidences = confidences;
    }

    /** The result an intent carries; the stand-in recognises nothing, so there is none (null). */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        return null;
    }

    public int getActivityConfidence(int activityType) {
        return confidences[activityType];
    }
}
