/*
 * Process-wide singleton that, when given an Activity, registers a lifecycle observer on the
 * process lifecycle and answers foreground queries through it. Until that observer exists, the app
 * reports as not in the foreground.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

public class AppHelper {
    private boolean mIsInitialized;
    private NotifyDefaultLifecycleObserver mObserver;

    public static AppHelper getInstance() {
        return AppHelper.AppHelperFactory.helper;
    }

    public void Init(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                mObserver = new NotifyDefaultLifecycleObserver();
                ProcessLifecycleOwner.get().getLifecycle().addObserver(mObserver);
            });
        }
        mIsInitialized = true;
    }

    public boolean isAppInForeground() {
        if (mObserver == null) {
            return false;
        }
        return mObserver.isAppInForeground();
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    private static class AppHelperFactory {
        private static AppHelper helper = new AppHelper();
    }
}
