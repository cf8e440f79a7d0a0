/*
 * Background service that runs the TaskService task when it is started with ACTION_START_TASK.
 * startServiceTask is the entry point: it needs a non-null context that has usage permission,
 * registers PresentReceiver, and then starts this service through the application context.
 * onStartCommand returns START_STICKY, so the system may restart the service after killing it.
 */
package ai.pelvovik.component;

import ai.pelvovik.common.receiver.PresentReceiver;
import ai.pelvovik.common.util.PermissionManager;
import ai.pelvovik.common.util.log.DevLog;
import ai.pelvovik.sdk.code.TaskService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class GService extends Service {

    private static final String TAG = GService.class.getSimpleName();

    public static class LocalBinder extends Binder {
    }

    public static final String ACTION_START_TASK = "intent.action.ow.ACTION_START_TASK";

    private LocalBinder binder;

    public static void startServiceTask(Context context) {
        if (context == null) {
            return;
        }
        PermissionManager permissionManager = PermissionManager.getInstance();
        if (!permissionManager.hasUsagePermission(context)) {
            DevLog.logD(TAG + " stopService no usage permission");
            return;
        }
        // registerReceiver runs on every call that passes the permission check, before the service
        // start is attempted.
        PresentReceiver.registerReceiver(context);
        Context appContext = context.getApplicationContext();

        Intent intent = new Intent(appContext, GService.class);
        intent.setAction(ACTION_START_TASK);
        startService(appContext, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onBind hands out this binder, which adds no methods of its own.
        binder = new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A sticky restart can deliver a null intent; checkingIntent ignores it, just as it
        // ignores an intent with no action.
        checkingIntent(intent);
        return START_STICKY;
    }

    private void checkingIntent(Intent intent) {
        if (intent == null
                || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (ACTION_START_TASK.equals(intent.getAction())) {
            TaskService taskService = TaskService.InstanceHolder.instance;
            Context appContext = getApplicationContext();
            taskService.startTask(appContext);
        }
    }

    private static void startService(Context context, Intent intent) {
        try {
            // startService can throw, for example when the app may not start background services;
            // the error is only logged and the request is dropped.
            context.startService(intent);
        } catch (Throwable e) {
            DevLog.logW(TAG + " startService error: " + e.getMessage());
        }
    }
}
