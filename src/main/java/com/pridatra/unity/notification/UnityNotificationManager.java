/*
 * Process-wide singleton that links notification clicks and the posting of notifications. On
 * Android 12 and later, handlerAppLaunch takes the launching activity's intent and, if it is a
 * notification click not already handled, sends it again as a broadcast to NotificationReceiver.
 * mLastAlarmId is the state that holds back a repeat of the same click. sendNotification may
 * switch a Default alarm to Collapse, has UnityNotificationFactory build the notification, clears
 * earlier notifications, posts the new one and logs an analytics event.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityNotificationConfig;
import com.pridatra.unity.notification.receivers.NotificationReceiver;

import java.util.HashMap;

public class UnityNotificationManager {

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class UnityNotificationManagerFactory {
        private static UnityNotificationManager manager = new UnityNotificationManager();
    }

    public static UnityNotificationManager getInstance() {
        return UnityNotificationManagerFactory.manager;
    }

    /**
     * Starts empty, and empty or null ids skip the duplicate check, so the first click always goes
     * through.
     */
    private String mLastAlarmId = "";

    public void handlerAppLaunch(Context context){
        // Below API 31 (Android 12) the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context instanceof Activity) {
                Intent intent = ((Activity) context).getIntent();
                BaseBundle extras = intent.getExtras();
                if (extras != null && extras.size() > 0) {
                    String action = intent.getAction();
                    if ("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION".equals(action)) {
                        // 去重 ， 如果上一次点击的消息id和此次点击的id相同，则认为是相同的消息;
                        String newAlarmId = extras.getString("EXTRA_ALARM_UUID");
                        // For example, ids "a" then "a" stop at the second call, while "a" then
                        // "b" passes. A null or empty id is never treated as a repeat but still
                        // overwrites mLastAlarmId.
                        if (!TextUtils.isEmpty(newAlarmId) && TextUtils.equals(newAlarmId, mLastAlarmId)) {
                            return;
                        }
                        mLastAlarmId = newAlarmId;

                        boolean fromNoti = extras.getBoolean("EXTRA_ALARM_FROM_NOTIFICATION", false);
                        if (fromNoti){
                            // The activity's own intent object is pointed at the receiver and
                            // broadcast, so its extras travel unchanged.
                            intent.setClass(context, NotificationReceiver.class);
                            intent.putExtra("EXTRA_ALARM_FROM_NOTIFICATION", true);
                            intent.setAction("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION");
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送通知消息
     * @param alarmInfo 推送信息
     */
    public boolean sendNotification(Context context, AlarmInfo alarmInfo, int from){
        // This changes the caller's alarmInfo, so the factory and any later readers see Collapse.
        if (alarmInfo.notification == NotificationType.Default){
            boolean collapse = UnityNotificationCache.getInstance().getNotificationSupportCollapse(context);
            if (collapse){
                alarmInfo.notification = NotificationType.Collapse;
            }
        }
        UnityNotificationConfig notificationConfig = UnityNotificationFactory.CreateNotification(context, alarmInfo, from);
        // If there is no config or no built notification, nothing is posted or logged.
        if (notificationConfig == null){
            return false;
        }
        if (notificationConfig.notification == null){
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean active = UnityNotificationCache.getInstance().getNotificationActiveOnce(context);
        // With the active-once flag, every notification this app posted is cleared first;
        // otherwise only the one with the same request code is cleared, so the new one replaces
        // it.
        if (active){
            notificationManager.cancelAll();
        }else{
            notificationManager.cancel(notificationConfig.requestCode);
        }
        notificationManager.notify(notificationConfig.requestCode, notificationConfig.notification);
        HashMap<String, Object> param = new HashMap<>();
        param.put("alarm_id", notificationConfig.infoId);
        param.put("msg_id", notificationConfig.msgId);
        param.put("alarm_msg_id", notificationConfig.msgId);
        param.put("from", from);
        FirebaseEvent.getInstance(context).logEvent(alarmInfo.pushEvent, param);
        return true;
    }
}
