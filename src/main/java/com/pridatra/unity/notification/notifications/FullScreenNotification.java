/*
 * Notification variant that returns sdk_default_notification_layout for the main, content and big
 * layouts alike and reports false for Android 12 and collapse support. Its message is read from
 * UnityNotificationCache once in the constructor, and the text map fills the title and content
 * views.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;

import java.util.HashMap;

public class FullScreenNotification extends BaseUnityNotification {

    private MsgInfo msg;

    public FullScreenNotification(Context context, AlarmInfo alarmInfo, int from) {
        super(context, alarmInfo, from);
        // May be null; check hasMsg before the getters, which read msg fields without a null
        // check.
        msg = UnityNotificationCache.getInstance().getMessageContent(ctx, alarmInfo);
    }

    @Override
    public String getMsgInfoId() {
        return msg.id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_default_notification_layout;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.sdk_default_notification_layout;
    }

    @Override
    public int getBigLayoutId() {
        return R.layout.sdk_default_notification_layout;
    }

    @Override
    public HashMap<Integer, String> getNotificationContents() {
        HashMap<Integer, String> ret = new HashMap<>();
        ret.put(R.id.tv_sdk_default_notification_title, msg.title);
        ret.put(R.id.tv_sdk_default_notification_content, msg.content);
        return ret;
    }

    @Override
    public boolean hasMsg() {
        return msg != null;
    }

    @Override
    public boolean getSupportAndroid12() {
        return false;
    }

    @Override
    public boolean getSupportCollapse() {
        return false;
    }

    @Override
    public String getTitle() {
        return msg.title;
    }

    @Override
    public String getContent() {
        return msg.content;
    }

}
