package ai.pelvovik.common.receiver;

import ai.pelvovik.component.GService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Keep;

/**
 * Starts the task again each time the user unlocks the device.
 */
@Keep
public class PresentReceiver extends BroadcastReceiver {

    private static Context sRegisteredContext;

    /**
     * Registers on the application context, once for that application.
     */
    public static synchronized void registerReceiver(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == sRegisteredContext) {
            return;
        }
        appContext.registerReceiver(new PresentReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
        sRegisteredContext = appContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            GService.startServiceTask(context);
        }
    }
}
