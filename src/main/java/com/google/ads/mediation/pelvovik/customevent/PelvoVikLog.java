/*
 * Prefixes every message with a fixed adapter tag and forwards it to the SDK's DevLog at debug or
 * warning level.
 */
package com.google.ads.mediation.pelvovik.customevent;

import ai.pelvovik.common.util.log.DevLog;

import androidx.annotation.Keep;

@Keep
public class PelvoVikLog {

    private static final String TAG = "AdMob.PelvoVik: ";


    public static void logD(String msg) {
        DevLog.logD(TAG + msg);
    }

    public static void logW(String msg) {
        DevLog.logW(TAG + msg);
    }

}
