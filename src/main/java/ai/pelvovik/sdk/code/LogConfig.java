package ai.pelvovik.sdk.code;

import androidx.annotation.Keep;

/**
 * The shared log switches: debugEnabled turns on SLog, suDebug turns on both SLog and DevLog.
 */
@Keep
public class LogConfig {

    public boolean debugEnabled;
    public boolean suDebug;

    public boolean isDebug() {
        return debugEnabled || suDebug;
    }

    public boolean isDevDebug() {
        return suDebug;
    }

    public static final class InstanceHolder {
        public static final LogConfig instance = new LogConfig();
    }
}
