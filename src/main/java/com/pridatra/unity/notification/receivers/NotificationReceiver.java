/*
 * Turns three kinds of broadcast into notification work. A boot broadcast re-registers every alarm
 * the cache returns. An alarm broadcast runs a chain of checks and then sends the notification. A
 * click broadcast logs the click, stores the alarm's action and opens the app. Both intent
 * handlers act only when EXTRA_REQUEST_CODE equals REQUEST_CODE_NOTIFICATION, and they look the
 * alarm up by EXTRA_ALARM_ID in UnityNotificationCache. State is shared through that cache and
 * through SharedPreferencesUtils keys.
 */
package com.pridatra.unity.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridatra.unity.notification.Alarm;
import com.pridatra.unity.notification.AppHelper;
import com.pridatra.unity.notification.Constants;
import com.pridatra.unity.notification.FirebaseEvent;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.UnityNotificationManager;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地推送通知调度
 **/
public class NotificationReceiver extends BroadcastReceiver
{
    /**
     * onReceive compares the intent action with these two strings and with ACTION_BOOT_COMPLETED;
     * any other action does nothing.
     */
    public static final String ACTION_CLICK_NOTIFICATION = "com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION";
    public static final String ACTION_ALARM_RECEIVER     = "com.pridatra.unity.notification.ACTION_ALARM_RECEIVER";

    public static final String EXTRA_ALARM_UUID          = "EXTRA_ALARM_UUID";
    public static final String EXTRA_ALARM_FULLSCREEN_CONTENT = "EXTRA_ALARM_FULLSCREEN_CONTENT";
    public static final String EXTRA_ALARM_FROM_NOTIFICATION = "EXTRA_ALARM_FROM_NOTIFICATION";
    public static final String EXTRA_REQUEST_CODE        = "EXTRA_REQUEST_CODE";
    /**
     * Both handlers switch on this value; a missing EXTRA_REQUEST_CODE reads as 0 and falls into
     * the empty default branch.
     */
    public static final int    REQUEST_CODE_NOTIFICATION = 0x1001;

    public static final String EXTRA_ALARM_ID            = "EXTRA_ALARM_ID";
    public static final String EXTRA_ALARM_FROM          = "EXTRA_ALARM_FROM";
    public static final String EXTRA_MESSAGE_ID          = "EXTRA_MESSAGE_ID";

    /**
     * Passes each AlarmInfo from the cache to Alarm.setAlarm on boot; an empty cache schedules
     * nothing.
     */
    private void initDailyPushAlarm(Context context)
    {
        for (AlarmInfo alarmInfo : UnityNotificationCache.getInstance().GetAllAlarmInfo(context))
        {
            Alarm.setAlarm(context, alarmInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            initDailyPushAlarm(context);
        }
        else if (ACTION_ALARM_RECEIVER.equals(intent.getAction()))
        {
            HandlerPush(context, intent);
        }
        else if (ACTION_CLICK_NOTIFICATION.equals(intent.getAction()))
        {
            handleClickNotify(context, intent);
        }
    }

    /**
     * Steps run in a fixed order: the global off switch, the alarm lookup, rescheduling of a
     * looping alarm, the foreground skip, checkCanPushAlarm, the time gate for id "31", the send,
     * and finally recording the alarm as skipped.
     */
    private void HandlerPush(Context context, Intent intent)
    {
        int requestCode = intent.getIntExtra(NotificationReceiver.EXTRA_REQUEST_CODE, 0);
        switch (requestCode)
        {
            case REQUEST_CODE_NOTIFICATION:
                // When "sdk_notification_close" is true the method returns before the lookup, so a
                // looping alarm is not rescheduled either.
                boolean disableAll = SharedPreferencesUtils.getInstance(context).get("sdk_notification_close", Boolean.FALSE);
                if (disableAll)
                {
                    return;
                }

                String alarmID = intent.getStringExtra(EXTRA_ALARM_ID);
                // A missing source extra defaults to PUSH_FROM_NATIVE, the same default the click
                // handler uses.
                int from = intent.getIntExtra(EXTRA_ALARM_FROM, Constants.PUSH_FROM_NATIVE);
                final AlarmInfo alarmInfo = UnityNotificationCache.getInstance().getAlarmInfo(context, alarmID);
                if (alarmInfo == null)
                {
                    break;
                }

                // The loop reschedule comes before every skip check, so the next occurrence stays
                // registered even when this one is dropped.
                if (alarmInfo.loop)
                {
                    Alarm.setAlarm(context, alarmInfo);
                }

                boolean skipActive = UnityNotificationCache.getInstance().getNotificationSkipActive(context);
                // The foreground skip needs both the cache flag and an initialized AppHelper; if
                // AppHelper is not initialized, the notification goes on.
                if (skipActive && AppHelper.getInstance().isInitialized() && AppHelper.getInstance().isAppInForeground())
                {
                    FirebaseEvent.getInstance(context).logEvent("skip_active_app");
                    break;
                }

                boolean canPush = UnityNotificationCache.getInstance().checkCanPushAlarm(context, alarmInfo);
                if (!canPush)
                {
                    break;
                }

                // 回流推送时间限制：只有3天前回流的用户才能接受到
                if ("31".equals(alarmInfo.id))
                {
                    // The default is the current time, so a missing last-open time gives an
                    // interval near 0 and the alarm is skipped.
                    long lastOpenTime = SharedPreferencesUtils.getInstance(context).get("sdk_notification_last_open_time", System.currentTimeMillis());
                    long intervalTime = System.currentTimeMillis() - lastOpenTime;
                    // The threshold is 3*24*60*60*1000 = 259,200,000 ms, which fits in an int; a
                    // last open 2 days ago gives 172,800,000, so the alarm is skipped and that
                    // interval is logged.
                    if (intervalTime < 3 * 24 * 60 * 60 * 1000)
                    {
                        Map<String, Object> param = new HashMap<>();
                        param.put("interval_time", intervalTime);
                        FirebaseEvent.getInstance(context).logEvent("skip_with_time", param);
                        break;
                    }
                }

                boolean sendNotify = UnityNotificationManager.getInstance().sendNotification(context, alarmInfo, from);
                // addSkipAlarm is called only when sendNotification reports success, so a failed
                // send leaves the alarm unrecorded.
                if (sendNotify)
                {
                    UnityNotificationCache.getInstance().addSkipAlarm(context, alarmInfo.id);
                }
                break;
            default:
        }
    }

    /**
     * Handles a tap on a notification. It logs a click event named by the alarm's clickEvent,
     * stores the alarm's action, and starts the launcher activity unless the intent says the tap
     * already came from a notification.
     */
    private void handleClickNotify(Context context, Intent intent)
    {
        int requestCode = intent.getIntExtra(NotificationReceiver.EXTRA_REQUEST_CODE, 0);
        switch (requestCode)
        {
            case REQUEST_CODE_NOTIFICATION:
                String alarmID = intent.getStringExtra(EXTRA_ALARM_ID);
                String alarmMessageID = intent.getStringExtra(EXTRA_MESSAGE_ID);
                int alarmFrom = intent.getIntExtra(EXTRA_ALARM_FROM, Constants.PUSH_FROM_NATIVE);

                // 获取指定唯一id的推送信息数据
                AlarmInfo alarmInfo = UnityNotificationCache.getInstance().getAlarmInfo(context, alarmID);
                if (alarmInfo == null)
                    break;

                // 点击事件统计
                Map<String, Object> params = new HashMap<>();
                params.put("alarm_id", alarmInfo.id);
                params.put("msg_id", alarmMessageID);
                // msg_id and alarm_msg_id carry the same message id value.
                params.put("alarm_msg_id", alarmMessageID);
                params.put("from", alarmFrom);
                FirebaseEvent.getInstance(context).logEvent(alarmInfo.clickEvent, params);

                // The action is stored before the launch check, so it is recorded whether or not
                // the app is started here.
                UnityNotificationCache.getInstance().setNotificationClickAction(context, alarmInfo.action);

                boolean startFromNotification = intent.getBooleanExtra(EXTRA_ALARM_FROM_NOTIFICATION, false);
                // If EXTRA_ALARM_FROM_NOTIFICATION is true, the method stops here and starts no
                // activity.
                if (startFromNotification) { break; }

                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(launchIntent);
                break;
            default:
        }
    }
}
