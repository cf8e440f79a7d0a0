/*
 * Developer-only logging whose flag is read from the LogConfig singleton on every call, so a
 * change to that flag takes effect at the next log line.
 */
package ai.pelvovik.common.util.log;

import ai.pelvovik.sdk.code.LogConfig;

import android.util.Log;

import androidx.annotation.Keep;

/**
 * Writes only when isDevDebug() is true. Output goes under the tag "PelvoVik.DevLog".
 */
@Keep
public class DevLog {

    /**
     * The caller builds msg even when logging is off, so string concatenation at call sites runs
     * regardless of the flag.
     */
    public static void logD(String msg) {
        if (LogConfig.InstanceHolder.instance.isDevDebug()) {
            Log.d("PelvoVik.DevLog", msg);
        }
    }

    public static void logW(String msg) {
        if (LogConfig.InstanceHolder.instance.isDevDebug()) {
            Log.w("PelvoVik.DevLog", msg);
        }
    }

    /**
     * Only the throwable's message is logged, not its stack trace; a null throwable leaves a bare
     * ": " after msg.
     */
    public static void logW(String msg, Throwable throwable) {
        if (LogConfig.InstanceHolder.instance.isDevDebug()) {
            Log.w("PelvoVik.DevLog", msg + ": " + (throwable != null ? throwable.getMessage() : ""));
        }
    }

    public static void logE(String msg) {
        if (LogConfig.InstanceHolder.instance.isDevDebug()) {
            Log.e("PelvoVik.DevLog", msg);
        }
    }

    public static void logE(String msg, Throwable throwable) {
        if (LogConfig.InstanceHolder.instance.isDevDebug()) {
            Log.e("PelvoVik.DevLog", msg + ": " + (throwable != null ? throwable.getMessage() : ""));
        }
    }

    /**
     * Same shape as logE(msg, throwable) with the fixed prefix "exception", so a null throwable
     * prints "exception: " alone.
     */
    public static void logE(Throwable throwable) {
        if (LogConfig.InstanceHolder.instance.isDevDebug()) {
            Log.e("PelvoVik.DevLog", "exception: " + (throwable != null ? throwable.getMessage() : ""));
        }
    }

    public static void logI(String msg) {
        if (LogConfig.InstanceHolder.instance.isDevDebug()) {
            Log.i("PelvoVik.DevLog", msg);
        }
    }

    private DevLog() {
    }
}
