/*
 * Counts resume and pause callbacks to tell whether the app is in the foreground; the other
 * callbacks only delegate to the default implementations.
 */
package com.pridatra.unity.notification;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class NotifyDefaultLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * Incremented on each resume and decremented on each pause, so any value above 0 means more
     * resumes than pauses have been seen, which reads as foreground.
     */
    private int activityCount = 0;

    public boolean isAppInForeground() {
        return activityCount > 0;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        activityCount--;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        activityCount++;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
