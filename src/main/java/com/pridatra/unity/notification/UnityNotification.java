/*
 * Facade for scheduling and managing local notifications. It stores the app context and turns
 * alarm requests, single or a JSON list, into AlarmInfo records. Each record is scheduled through
 * Alarm and persisted in UnityNotificationCache. Settings, message texts and cancellations are
 * forwarded to the cache or to Alarm. initNotification must run first, because most other methods
 * read the mContext it sets; methods that take their own Context use that argument instead.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridatra.unity.notification.enums.CancelType;
import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityAlarm;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UnityNotification {

    /**
     * Set only by initNotification and null until then.
     */
    private Context mContext;

    public static UnityNotification getInstance() {
        return UnityNotificationFactory.notification;
    }

    public void initDefaultLanguageCode(String code) {
        SharedPreferencesUtils.getInstance(mContext).save(Constants.KEY_SDK_NOTIFICATION_LANGUAGE_CODE, code);
    }

    /**
     * Each stored alarm goes through Alarm's Always path, which removes its cached info and
     * cancels its pending broadcast rather than skipping it once.
     */
    public void cancelAllNotifications() {
        List<AlarmInfo> notificationInfoList = UnityNotificationCache.getInstance().GetAllAlarmInfo(mContext);
        for (AlarmInfo info : notificationInfoList) {
            cancelNotification(info.id, CancelType.Always.name());
        }
    }

    public void setNotificationActiveOnce(boolean active) {
        UnityNotificationCache.getInstance().setNotificationActiveOnce(mContext, active);
    }

    public void setNotificationSkipActive(boolean active) {
        UnityNotificationCache.getInstance().setNotificationSkipActive(mContext, active);
    }

    /**
     * Only stores true under KEY_SDK_NOTIFICATION_CLOSE; scheduled alarms are not cancelled here.
     */
    public void closeNotification() {
        SharedPreferencesUtils.getInstance(mContext).save(Constants.KEY_SDK_NOTIFICATION_CLOSE, true);
    }

    public void openNotification() {
        SharedPreferencesUtils.getInstance(mContext).save(Constants.KEY_SDK_NOTIFICATION_CLOSE, false);
    }

    public void setNotificationMultiChannel(boolean used) {
        UnityNotificationCache.getInstance().setNotificationMultiChannel(mContext, used);
    }

    public void setNotificationTopHover(boolean isTopHover) {
        UnityNotificationCache.getInstance().setNotificationTopHover(mContext, isTopHover);
    }

    public void setNotificationSupportCollapse(boolean supported) {
        UnityNotificationCache.getInstance().setNotificationSupportCollapse(mContext, supported);
    }

    /**
     * type must be a CancelType name such as Once or Always; see Alarm.cancelAlarm for what each
     * does.
     */
    public void cancelNotification(String alarmId, String type) {
        Alarm.cancelAlarm(mContext, alarmId, type);
    }

    public void cleanAllMessages() {
        UnityNotificationCache.getInstance().cleanMessageContents(mContext);
    }

    /**
     * Removes notifications the app has already posted; stored alarms and future deliveries are
     * untouched.
     */
    public void cleanNotifications() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public void addMessages(String content) {
        UnityNotificationCache.getInstance().addMessages(mContext, content);
    }

    /**
     * Arguments are reordered for the cache, with category placed before id and language code.
     */
    public void addMessages(String id, String languageCode, String category, String title, String content) {
        UnityNotificationCache.getInstance().addMessageContent(mContext, category, id, languageCode, title, content);
    }

    /**
     * Stores only a title: the content goes into the cache's title slot and the content slot gets
     * null, while addMessageContent does the reverse.
     */
    public void addMessageTitle(String id, String languageCode, String key, String content) {
        UnityNotificationCache.getInstance().addMessageContent(mContext, key, id, languageCode, content, null);
    }

    public void addMessageContent(String id, String languageCode, String key, String content) {
        UnityNotificationCache.getInstance().addMessageContent(mContext, key, id, languageCode, null, content);
    }

    /**
     * Stores the context and clears every cached message, so callers must add messages again after
     * each init. It optionally starts foreground tracking and records the current time in millis
     * as the last open time.
     */
    public void initNotification(Context context, boolean observeMainActivity) {
        mContext = context;

        cleanAllMessages();

        if (observeMainActivity) {
            AppHelper.getInstance().Init(context);
        }
        SharedPreferencesUtils.getInstance(mContext).save(Constants.KEY_SDK_NOTIFICATION_LAST_OPEN_TIME, System.currentTimeMillis());
    }

    /**
     * True only on Android 12 (S) and later, when context is an Activity whose launch intent has
     * EXTRA_ALARM_FROM_NOTIFICATION set; false otherwise.
     */
    public boolean CheckIsOpenWithNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.getIntent().getBooleanExtra("EXTRA_ALARM_FROM_NOTIFICATION", false);
            }
        }
        return false;
    }

    /**
     * Before Android 12 (S) this always returns true.
     */
    public boolean canScheduleExactAlarms() {
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return mAlarmManager.canScheduleExactAlarms();
        }
        return true;
    }

    /**
     * Opens the system screen for granting exact-alarm permission, only on Android 12 and later
     * and only while permission is not yet granted; it does not wait for the result.
     */
    public void requestExactAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if (!mAlarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                mContext.startActivity(intent);
            }
        }
    }

    public void cleanAllAlarms() {
        UnityNotificationCache.getInstance().cleanAllAlarmInfo(mContext);
    }

    /**
     * Uses the passed context rather than mContext, leaves info.type unset and forces the Quiz
     * type. It then schedules, saves, and hands the quiz content to QuizNotification, in that
     * order.
     */
    public void addQuizNotification(Context context, String id, int hour, int minute, String key, boolean loop, String pushEvent, String clickEvent, String action, boolean fcmSuppose, String content) {
        AlarmInfo info = new AlarmInfo();
        info.id = id;
        info.hour = hour;
        info.minute = minute;
        info.key = key;
        info.loop = loop;
        info.pushEvent = pushEvent;
        info.clickEvent = clickEvent;
        info.action = action;
        info.fcm = fcmSuppose;

        info.notification = NotificationType.Quiz;
        Alarm.setAlarm(context, info);
        UnityNotificationCache.getInstance().saveAlarmInfo(context, info);
        QuizNotification.getInstance().addQuizContent(context, content);
    }

    /**
     * type and notification must be exact ContentType and NotificationType names; otherwise
     * valueOf throws IllegalArgumentException before anything is scheduled or saved.
     */
    public void addNotification(String id, int hour, int minute, String key, boolean loop, String pushEvent, String clickEvent, String action,
                                String type, boolean fcmSupport, String notification) {
        AlarmInfo info = new AlarmInfo();
        info.id = id;
        info.hour = hour;
        info.minute = minute;
        info.key = key;
        info.loop = loop;
        info.pushEvent = pushEvent;
        info.clickEvent = clickEvent;
        info.action = action;
        info.type = ContentType.valueOf(type);
        info.fcm = fcmSupport;
        info.notification = NotificationType.valueOf(notification);
        // setAlarm runs before saveAlarmInfo, so if scheduling throws, this call stores nothing.
        Alarm.setAlarm(mContext, info);
        UnityNotificationCache.getInstance().saveAlarmInfo(mContext, info);
    }

    /**
     * Expects a JSON array of UnityAlarm. Null or empty content, a JSON null, or an empty array
     * does nothing, while malformed JSON makes Gson throw JsonSyntaxException.
     */
    public void addNotification(String content) {
        Gson gson = new Gson();
        List<UnityAlarm> notifications = null;
        if (!TextUtils.isEmpty(content)) {
            notifications = gson.fromJson(content, new TypeToken<List<UnityAlarm>>() {
            }.getType());
            if (notifications != null && notifications.size() > 0) {
                for (int i = 0; i < notifications.size(); i++) {
                    UnityAlarm unityNotification = notifications.get(i);
                    // Integer codes map to enums: type 1 is Random, 2 is RandomAll, anything else
                    // Normal; notification 1 is Quiz, 2 Collapse, 3 Sign, anything else Default.
                    // For example, type 2 with notification 5 gives RandomAll with Default.
                    ContentType type = ContentType.Normal;
                    if (unityNotification.type == 1) {
                        type = ContentType.Random;
                    }
                    if (unityNotification.type == 2) {
                        type = ContentType.RandomAll;
                    }
                    NotificationType notificationType = NotificationType.Default;
                    if (unityNotification.notification == 1) {
                        notificationType = NotificationType.Quiz;
                    }
                    if (unityNotification.notification == 2) {
                        notificationType = NotificationType.Collapse;
                    }
                    if (unityNotification.notification == 3) {
                        notificationType = NotificationType.Sign;
                    }
                    AlarmInfo info = new AlarmInfo(unityNotification.id, unityNotification.hour, unityNotification.minute,
                            unityNotification.key, unityNotification.loop, unityNotification.pushEvent, unityNotification.clickEvent, unityNotification.action,
                            type, unityNotification.fcm, notificationType);
                    // Each entry is scheduled and saved in turn, so an exception partway through
                    // leaves the earlier entries in place.
                    Alarm.setAlarm(mContext, info);
                    UnityNotificationCache.getInstance().saveAlarmInfo(mContext, info);
                }
            }
        }
    }

    /**
     * 上报应用启动
     */
    public void logAppLaunch(Context context) {
        UnityNotificationManager.getInstance().handlerAppLaunch(context);
    }

    /**
     * Holder class: the JVM creates the single instance when getInstance first loads this class,
     * with no explicit locking.
     */
    private static class UnityNotificationFactory {
        private static UnityNotification notification = new UnityNotification();
    }

}
