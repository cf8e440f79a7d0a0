/*
 * Wraps FirebaseAnalytics in a lazily created singleton. It logs events with no parameters, with
 * one int or string parameter, or with a map converted into a Bundle. Only the Context passed to
 * the first getInstance call is used; contexts from later calls are ignored.
 */
package com.pridatra.unity.notification;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseEvent {

    public static final String EVENT_NOT_SUPPORT_FCM = "not_support_fcm";
    public static final String EVENT_SKIP_WITH_TIME = "skip_with_time";
    public static final String EVENT_SKIP_ACTIVE_APP = "skip_active_app";
    private static FirebaseEvent sEvent;
    private FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseEvent(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized FirebaseEvent getInstance(Context context) {
        if (sEvent == null) {
            sEvent = new FirebaseEvent(context);
        }
        return sEvent;
    }

    public void logEvent(String event) {
        mFirebaseAnalytics.logEvent(event, null);
    }

    public void logEvent(String event, String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void logEvent(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void logEvent(String event, Map<String, Object> map) {
        // Every space is removed from the name, so "level up" is logged as "levelup"; a null or
        // empty map falls back to the parameterless overload.
        String tEvent = event.replace(" ", "").trim();
        if (map == null || map.size() == 0) {
            logEvent(tEvent);
            return;
        }
        Bundle bundle = new Bundle();
        // Only Integer, Float, Double, String, Long and Boolean values are copied; any other type,
        // or a null value, is skipped without error.
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (int) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (double) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (boolean) value);
            }
        }
        mFirebaseAnalytics.logEvent(tEvent, bundle);
    }

}
