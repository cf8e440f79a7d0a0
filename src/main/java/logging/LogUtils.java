/*
 * Writes debug messages to Logcat under the fixed tag "NativeAdMapper".
 */
package logging;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "NativeAdMapper";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    private LogUtils() {
    }
}
