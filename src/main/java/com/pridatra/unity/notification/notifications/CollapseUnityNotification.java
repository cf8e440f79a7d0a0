/*
 * Collapsible notification variant: a small layout for the collapsed view and a big layout used as
 * both the main and the expanded view, with Android 12 and collapse support both reported as true.
 * The message is fetched from UnityNotificationCache once, in the constructor.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;

import java.util.HashMap;

public class CollapseUnityNotification extends BaseUnityNotification {

    private MsgInfo msg;

    public CollapseUnityNotification(Context context, AlarmInfo alarmInfo, int from) {
        super(context, alarmInfo, from);

        // May be null; check hasMsg before the other getters, which read msg fields without a null
        // check.
        msg = UnityNotificationCache.getInstance().getMessageContent(ctx, alarmInfo);
    }

    @Override
    public String getMsgInfoId() {
        return msg.id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bs_big_notification;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_bs_notification;
    }

    @Override
    public int getBigLayoutId() {
        return R.layout.layout_bs_big_notification;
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
        return true;
    }

    @Override
    public boolean getSupportCollapse() {
        return true;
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
