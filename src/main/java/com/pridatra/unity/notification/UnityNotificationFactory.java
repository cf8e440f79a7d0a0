/*
 * Turns an AlarmInfo into a ready-to-post Notification but does not post it. CreateNotification
 * picks a BaseUnityNotification subtype from alarmInfo.notification, and buildNotification then
 * assembles the click PendingIntent, the channel, any full-screen intent and custom RemoteViews
 * from that object. Settings read from UnityNotificationCache decide whether each alarm gets its
 * own channel and whether a heads-up full-screen intent is attached. The returned config carries
 * the Notification together with the alarm id, message id and request code the caller needs.
 */
package com.pridatra.unity.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityNotificationConfig;
import com.pridatra.unity.notification.notifications.BaseUnityNotification;
import com.pridatra.unity.notification.notifications.CollapseUnityNotification;
import com.pridatra.unity.notification.notifications.DefaultUnityNotification;
import com.pridatra.unity.notification.notifications.FullScreenNotification;
import com.pridatra.unity.notification.notifications.SignUnityNotification;
import com.pridatra.unity.notification.receivers.NotificationReceiver;
import com.pridatra.unity.notification.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class UnityNotificationFactory {
    /**
     * Shared channel id and name. When multi-channel is enabled, each alarm instead gets
     * "Pandas_<alarmId>".
     */
    public static final String NOTIFICATION_CHANNEL_ID = "Pandas";
    public static final String NOTIFICATION_CHANNEL_NAME = "Pandas";

    /**
     * Returns null for Quiz alarms and when the chosen notification has no message, so callers
     * must check before posting. from is the push source the notification carries.
     */
    public static UnityNotificationConfig CreateNotification(Context context, AlarmInfo alarmInfo, int from) {
        UnityNotificationConfig unityNotificationConfig = new UnityNotificationConfig();
        BaseUnityNotification notification;
        // Quiz produces no notification object and so yields null. Any type not listed here uses
        // DefaultUnityNotification.
        switch (alarmInfo.notification) {
            case Quiz:
                notification = null;
                break;
            case Collapse:
                notification = new CollapseUnityNotification(context, alarmInfo, from);
                break;
            case Sign:
                notification = new SignUnityNotification(context, alarmInfo, from);
                break;
            case FullScreen:
                notification = new FullScreenNotification(context, alarmInfo, from);
                break;
            default:
                notification = new DefaultUnityNotification(context, alarmInfo, from);
                break;
        }
        // Nothing is built when the chosen notification found no message text.
        if (notification == null || !notification.hasMsg()) {
            return null;
        }
        Notification notification1 = buildNotification(context, notification);
        unityNotificationConfig.infoId = notification.getAlarmInfoId();
        unityNotificationConfig.msgId = notification.getMsgInfoId();
        unityNotificationConfig.notification = notification1;
        unityNotificationConfig.requestCode = notification.getRequestCode();
        return unityNotificationConfig;
    }

    /**
     * On Android 12 (S) and above, a click opens the app's launch activity directly. Below that,
     * it goes through NotificationReceiver as a broadcast. Both paths carry the same action and
     * alarm extras.
     */
    private static Notification buildNotification(Context context, BaseUnityNotification baseUnityNotification) {
        Intent i;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // These extras are added only on S and above. The UUID gives each built intent a
            // distinct value.
            i.putExtra("EXTRA_ALARM_FROM_NOTIFICATION", true);
            i.putExtra("EXTRA_ALARM_UUID", UUID.randomUUID().toString());
        } else {
            i = new Intent(context, NotificationReceiver.class);
        }
        i.setAction("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION");
        // The same fixed request code goes in every intent's extras. This is separate from the
        // per-notification PendingIntent request code.
        i.putExtra("EXTRA_REQUEST_CODE", NotificationReceiver.REQUEST_CODE_NOTIFICATION);
        i.putExtra("EXTRA_ALARM_ID", baseUnityNotification.getAlarmInfoId());
        i.putExtra("EXTRA_MESSAGE_ID", baseUnityNotification.getMsgInfoId());
        i.putExtra("EXTRA_ALARM_FROM", baseUnityNotification.getFrom());

        PendingIntent p_i = null;
        // The PendingIntent request code comes from the notification, so separate notifications
        // keep separate PendingIntents. FLAG_ONE_SHOT lets each be sent once. Android 12 requires
        // an explicit mutability flag, hence FLAG_IMMUTABLE on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            p_i = PendingIntent.getActivity(context, baseUnityNotification.getRequestCode(),
                    i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            p_i = PendingIntent.getBroadcast(context, baseUnityNotification.getRequestCode(),
                    i, PendingIntent.FLAG_ONE_SHOT);
        }

        String channel_id;
        String channel_name;
        // Multi-channel gives each alarm its own channel, so the user can tune alarms separately.
        if (UnityNotificationCache.getInstance().getNotificationMultiChannel(context)) {
            channel_id = NOTIFICATION_CHANNEL_ID + "_" + baseUnityNotification.getAlarmInfoId();
            channel_name = NOTIFICATION_CHANNEL_NAME + "_" + baseUnityNotification.getAlarmInfoId();
        } else {
            channel_id = NOTIFICATION_CHANNEL_ID;
            channel_name = NOTIFICATION_CHANNEL_NAME;
        }

        // Title and text come from the notification object and are shown when no custom view
        // replaces them. Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id)
                .setSmallIcon(R.drawable.notif_ic)
                .setContentTitle(baseUnityNotification.getTitle())
                .setContentText(baseUnityNotification.getContent())
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.big_icon))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                //设置通知颜色
                .setColor(0xff8f4a1b)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(p_i);

        // The top-hover setting attaches a full-screen intent aimed at NotificationReceiver. For
        // FullScreen notifications it is replaced below, because a later setFullScreenIntent call
        // overwrites this one.
        if (UnityNotificationCache.getInstance().getNotificationTopHover(context)) {
            Intent i_top = new Intent(context, NotificationReceiver.class);
            PendingIntent p_i_top = PendingIntent.getBroadcast(context, baseUnityNotification.getRequestCode(),
                    i_top, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setFullScreenIntent(p_i_top, true);
        }

        // A FullScreen notification opens NotificationActivity with the same alarm extras plus its
        // layout and text packed by Utils.formatFullScreenContent. It gets no custom RemoteViews.
        if (baseUnityNotification.getNotificationType() == NotificationType.FullScreen) {
            //启动一个NotificationActivity显示全屏
            Intent i_full = new Intent(context, NotificationActivity.class);

            i_full.putExtra("EXTRA_REQUEST_CODE", NotificationReceiver.REQUEST_CODE_NOTIFICATION);
            i_full.putExtra("EXTRA_ALARM_ID", baseUnityNotification.getAlarmInfoId());
            i_full.putExtra("EXTRA_MESSAGE_ID", baseUnityNotification.getMsgInfoId());
            i_full.putExtra("EXTRA_ALARM_FROM", baseUnityNotification.getFrom());
            i_full.putExtra("EXTRA_ALARM_FULLSCREEN_CONTENT",
                    Utils.formatFullScreenContent(baseUnityNotification.getBigLayoutId(), baseUnityNotification.getNotificationContents()));

            PendingIntent p_i_full = PendingIntent.getActivity(context, baseUnityNotification.getRequestCode(),
                    i_full, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setFullScreenIntent(p_i_full, true);
        } else {
            // On S and above, custom views are used only when the notification supports collapse,
            // with getContentLayoutId for the collapsed view. Below S, custom views are always
            // set, with getLayoutId for the collapsed view. Both paths use getBigLayoutId for the
            // expanded view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (baseUnityNotification.getSupportCollapse()) {
                    builder.setCustomContentView(
                            getCustomContentView(context, baseUnityNotification.getContentLayoutId(),
                                    baseUnityNotification.getNotificationContents())
                    );
                    builder.setCustomBigContentView(getCustomContentView(context, baseUnityNotification.getBigLayoutId(),
                            baseUnityNotification.getNotificationContents())
                    );
                }
            } else {
                builder.setCustomContentView(
                        getCustomContentView(context, baseUnityNotification.getLayoutId(),
                                baseUnityNotification.getNotificationContents())
                );
                builder.setCustomBigContentView(getCustomContentView(context, baseUnityNotification.getBigLayoutId(),
                        baseUnityNotification.getNotificationContents())
                );
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and above a notification posts only to an existing channel, so the channel
        // is created on every build. Creating a channel that already exists keeps its importance
        // and does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        return builder.build();
    }

    /**
     * Builds RemoteViews from a layout. Each key of contents is a TextView id in that layout and
     * its value is the text to set, so {titleViewId: "Hi"} sets that view's text to "Hi". contents
     * must be non-null.
     */
    private static RemoteViews getCustomContentView(Context context, int layoutId, HashMap<Integer, String> contents) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                layoutId);
        Iterator<Integer> i = contents.keySet().iterator();
        int key;
        while (i.hasNext()) {
            key = i.next();
            views.setTextViewText(key, contents.get(key));
        }
        return views;
    }
}
