/*
 * Sign-in notification variant: layout_bs_notification_sign_in is both the main and the big
 * layout, the content layout getter returns 0, and Android 12 and collapse support both report
 * false. The message is loaded once from UnityNotificationCache when constructed.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;

import java.util.HashMap;

public class SignUnityNotification extends BaseUnityNotification {

    private MsgInfo msg;

    public SignUnityNotification(Context context, AlarmInfo alarmInfo,int from) {
        super(context, alarmInfo,from);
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
        return R.layout.layout_bs_notification_sign_in;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public int getBigLayoutId() {
        return R.layout.layout_bs_notification_sign_in;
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
