/*
 * Exposes one process-wide IThreadManager for posting work to the main thread and checking which
 * thread is current; the holder class builds the ThreadManagerImpl on first use, guarded by JVM
 * class initialization.
 */
package ai.pelvovik.common.util;

import ai.pelvovik.sdk.code.ThreadManagerImpl;

import android.os.Handler;

import androidx.annotation.Keep;

@Keep
public class ThreadManager {

    @Keep
    public interface IThreadManager {

        Handler getMainHandler();

        void runOnUiThread(Runnable runnable);

        void runOnUiThreadDelayed(Runnable runnable, long delay);

        boolean isMainThread();
    }

    public static IThreadManager getInstance() {
        return ThreadManager.InstanceHolder.instance;
    }

    private ThreadManager() {
    }

    public static final class InstanceHolder {
        public static final IThreadManager instance = new ThreadManagerImpl();
    }
}
