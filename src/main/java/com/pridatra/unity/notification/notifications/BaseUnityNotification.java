/*
 * Abstract base for the notification variants. It keeps the context, the alarm being shown and the
 * source code passed in, while subclasses supply the message id, layouts, view text map and
 * feature flags. Subclasses load their message in the constructor, and hasMsg tells whether one
 * was found.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.model.AlarmInfo;

import java.util.HashMap;

public abstract class BaseUnityNotification {

    /**
     * Set once in the constructor and read by both base and subclass getters.
     */
    protected Context ctx;
    protected AlarmInfo alarmInfo;
    protected int from;

    public BaseUnityNotification(Context context, AlarmInfo alarmInfo, int from) {
        ctx = context;
        this.alarmInfo = alarmInfo;
        this.from = from;
    }

    /**
     * 返回当前推送信息id
     *
     * @return 推送信息id
     */
    public String getAlarmInfoId() {
        return alarmInfo.id;
    }

    /**
     * 返回消息id
     *
     * @return 消息id
     */
    public abstract String getMsgInfoId();

    /**
     * 获取当前通知的类型
     *
     * @return 通知类型
     */
    public NotificationType getNotificationType() {
        // Read live, so a type changed on alarmInfo after construction shows here.
        return alarmInfo.notification;
    }

    /**
     * 获取通知栏布局文件id
     *
     * @return layout id
     */
    public abstract int getLayoutId();

    /**
     * 获取小视图的布局文件id
     *
     * @return viewId
     */
    public abstract int getContentLayoutId();

    /**
     * 获取大视图的布局文件id
     *
     * @return viewId
     */
    public abstract int getBigLayoutId();

    /**
     * 通知内容的文本控件id及填充内容
     *
     * @return [[viewId, text]]
     */
    public abstract HashMap<Integer, String> getNotificationContents();

    /**
     * 获取通知来源
     *
     * @return 通知来源
     */
    public int getFrom() {
        return from;
    }

    /**
     * 返回当前通知的requestCode
     *
     * @return requestCode
     */
    public int getRequestCode() {
        // Looked up from UnityNotificationCache by alarm id on each call, not stored.
        return UnityNotificationCache.getInstance().getNotificationRequestCode(ctx, alarmInfo.id);
    }

    /**
     * @return 返回是否含有消息内容
     */
    public abstract boolean hasMsg();

    /**
     * 返回是否支持android 12
     */
    public abstract boolean getSupportAndroid12();

    /**
     * 返回是否支持折叠通知
     */
    public abstract boolean getSupportCollapse();

    /**
     * @return 返回通知标题
     */
    public abstract String getTitle();

    /**
     * @return 返回内容
     */
    public abstract String getContent();

}
