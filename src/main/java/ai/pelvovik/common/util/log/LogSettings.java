/*
 * Public switches for the shared LogConfig singleton: setters write its debugEnabled and suDebug
 * fields directly, while getters read back through isDebug and isDevDebug, the same checks SLog
 * and DevLog use.
 */
package ai.pelvovik.common.util.log;

import ai.pelvovik.sdk.code.LogConfig;

import androidx.annotation.Keep;

@Keep
public class LogSettings {

    public static void setDebugEnabled(boolean enabled) {
        LogConfig.InstanceHolder.instance.debugEnabled = enabled;
    }

    public static void setSuDebug(boolean enabled) {
        LogConfig.InstanceHolder.instance.suDebug = enabled;
    }

    public static boolean isDebugEnabled() {
        return LogConfig.InstanceHolder.instance.isDebug();
    }

    public static boolean isDevDebugEnabled() {
        return LogConfig.InstanceHolder.instance.isDevDebug();
    }

    private LogSettings() {
    }
}
