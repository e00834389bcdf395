/*
 * Stand-in for Google Play Services (com.google.android.gms), a device service that is not
 * rebuilt here: only what ActivityRecognitionSource and ActivityUpdater call. It connects at
 * once, accepts and removes activity-update requests, and hands back no recognition of its own.
 */
package com.google.android.gms.common;

/** Why a connection failed; the stand-in never fails, so none is ever made. */
public class ConnectionResult {
}
