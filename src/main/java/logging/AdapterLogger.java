package logging;

import android.util.Log;

/**
 * Logs the Ad Manager adapters' events under one tag.
 */
public final class AdapterLogger {
    private static final String TAG = "AdapterLogger";
    private static final AdapterLogger INSTANCE = new AdapterLogger();

    public static AdapterLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }

    private AdapterLogger() {
    }
}
