/*
 * Implements the shared thread manager with one Handler bound to the main looper. runOnUiThread
 * either runs the task inline or posts it, while delayed runs always go through the handler queue.
 */
package ai.pelvovik.sdk.code;

import ai.pelvovik.common.util.ThreadManager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

/**
 * Runs work on the main looper; runOnUiThread runs at once when already on it.
 */
@Keep
public class ThreadManagerImpl implements ThreadManager.IThreadManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs before this call returns; from any other thread it is
        // queued and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void runOnUiThreadDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds.
        mainHandler.postDelayed(runnable, delay);
    }

    @Override
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
