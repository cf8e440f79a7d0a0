/*
 * General logging gated on LogConfig's isDebug rather than DevLog's isDevDebug, checked on every
 * call; it writes under the same "PelvoVik.DevLog" tag, so filtering logcat by tag shows lines
 * from both classes together.
 */
package ai.pelvovik.common.util.log;

import ai.pelvovik.sdk.code.LogConfig;

import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class SLog {

    public static void logD(String msg) {
        if (LogConfig.InstanceHolder.instance.isDebug()) {
            Log.d("PelvoVik.DevLog", msg);
        }
    }

    public static void logW(String msg) {
        if (LogConfig.InstanceHolder.instance.isDebug()) {
            Log.w("PelvoVik.DevLog", msg);
        }
    }

    public static void logE(String msg) {
        if (LogConfig.InstanceHolder.instance.isDebug()) {
            Log.e("PelvoVik.DevLog", msg);
        }
    }

    /**
     * Only the throwable's message is written, with an empty tail after ": " when the throwable is
     * null; unlike DevLog, there is no warning overload that takes a throwable.
     */
    public static void logE(String msg, Throwable throwable) {
        if (LogConfig.InstanceHolder.instance.isDebug()) {
            Log.e("PelvoVik.DevLog", msg + ": " + (throwable != null ? throwable.getMessage() : ""));
        }
    }

    public static void logE(Throwable throwable) {
        if (LogConfig.InstanceHolder.instance.isDebug()) {
            Log.e("PelvoVik.DevLog", "exception: " + (throwable != null ? throwable.getMessage() : ""));
        }
    }

    public static void logI(String msg) {
        if (LogConfig.InstanceHolder.instance.isDebug()) {
            Log.i("PelvoVik.DevLog", msg);
        }
    }

    private SLog() {
    }
}
