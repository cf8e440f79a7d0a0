/*
 * Relays every AndroidX lifecycle event from a LifecycleOwner to a separate AppLifecycleObserver,
 * always going through the stored activity's runOnUiThread. Each override first calls the
 * interface's default method, then queues a runnable that re-checks the observer before forwarding
 * the same owner. If no activity was supplied, events are dropped silently.
 */
package com.pridatra.unity.tools.callbacks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Forwards lifecycle events to an {@link AppLifecycleObserver} on the activity's UI thread.
 */
public class AppDefaultLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * Provides the UI thread for dispatch; when null, every event is ignored, even if an observer
     * is set.
     */
    private Activity mActivity;
    /**
     * Receiver of the forwarded events; it is read inside each runnable, so it is checked when the
     * runnable runs, not when the event arrives.
     */
    private AppLifecycleObserver mObserver;

    /**
     * Either argument may be null; both null checks happen later, per event, not here.
     */
    public AppDefaultLifecycleObserver(Activity activity, AppLifecycleObserver observer) {
        this.mActivity = activity;
        this.mObserver = observer;
    }

    /**
     * Lifecycle events normally arrive on the main thread, where runOnUiThread runs the runnable
     * at once, so forwarding is then synchronous; from another thread it is posted to the UI queue
     * instead.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);

        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mObserver != null) {
                    mObserver.onCreate(owner);
                }
            });

        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mObserver != null) {
                    mObserver.onDestroy(owner);
                }
            });

        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mObserver != null) {
                    mObserver.onPause(owner);
                }
            });
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mObserver != null) {
                    mObserver.onResume(owner);
                }
            });
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mObserver != null) {
                    mObserver.onStart(owner);
                }
            });

        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mObserver != null) {
                    mObserver.onStop(owner);
                }
            });
        }
    }
}
