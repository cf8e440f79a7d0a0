package com.pridatra.unity.tools.callbacks;

import androidx.lifecycle.LifecycleOwner;

/**
 * The game's listener for app lifecycle events; Unity hands in the implementation.
 */
public interface AppLifecycleObserver {
    void onCreate(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);
}
