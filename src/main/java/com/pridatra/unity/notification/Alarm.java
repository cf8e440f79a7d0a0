/*
 * Schedules and cancels the daily broadcast to NotificationReceiver for one alarm id. setAlarm
 * builds a PendingIntent from a fixed action, the receiver class and a request code looked up per
 * id. It then registers that intent with AlarmManager for the next occurrence of the stored hour
 * and minute. cancelAlarm either records a one-time skip or rebuilds the same PendingIntent so
 * AlarmManager can match it and drop it.
 */
package com.pridatra.unity.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pridatra.unity.notification.enums.CancelType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.receivers.NotificationReceiver;
import com.pridatra.unity.notification.utils.NotificationUtils;

public class Alarm {

    /**
     * type must be the exact name of a CancelType constant, or valueOf throws
     * IllegalArgumentException; Once leaves the alarm scheduled and only records a skip in the
     * cache.
     */
    public static void cancelAlarm(Context context, String id, String type) {

        CancelType cancelType = CancelType.valueOf(type);
        if (cancelType == CancelType.Once) {
            UnityNotificationCache.getInstance().addSkipAlarm(context, id);
        } else if (cancelType == CancelType.Always) {
            UnityNotificationCache.getInstance().removeAlarmInfo(context, id);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // AlarmManager matches by action, component and request code, not by extras, so this
            // cancels only if the code looked up here equals the one setAlarm used for the same
            // id.
            int cancelCode = UnityNotificationCache.getInstance().getNotificationRequestCode(context, id);
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.setAction("com.pridatra.unity.notification.ACTION_ALARM_RECEIVER");
            intent.putExtra("EXTRA_REQUEST_CODE", NotificationReceiver.REQUEST_CODE_NOTIFICATION);
            intent.putExtra("EXTRA_ALARM_ID", id);
            PendingIntent pendingIntent = null;
            // Android 12 and later require an explicit mutability flag; earlier versions use
            // FLAG_UPDATE_CURRENT, which replaces the extras of an existing matching intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, cancelCode, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, cancelCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void setAlarm(Context context, AlarmInfo notificationInfo) {
        // Wall-clock millis for the next hour:minute, later passed with RTC_WAKEUP so the device
        // wakes when that time arrives.
        long alarmTime = NotificationUtils.getNextAlarmPushTime(notificationInfo.hour, notificationInfo.minute);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.pridatra.unity.notification.ACTION_ALARM_RECEIVER");
        intent.putExtra("EXTRA_REQUEST_CODE", NotificationReceiver.REQUEST_CODE_NOTIFICATION);
        intent.putExtra("EXTRA_ALARM_ID", notificationInfo.id);
        int requestCode = UnityNotificationCache.getInstance().getNotificationRequestCode(context, notificationInfo.id);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without exact-alarm permission on Android 12 (S) and later, the alarm falls back to
            // an inexact, doze-allowed delivery that may fire late.
            if (!alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                return;
            }
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

}
