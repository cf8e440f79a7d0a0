/*
 * Receives Firebase Cloud Messaging messages and turns a data message with action "fcm_message"
 * and a non-empty message_id into a broadcast to NotificationReceiver. The stored
 * "sdk_notification_close" preference stops all handling when it is true.
 */
package com.pridatra.unity.notification.fcm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridatra.unity.notification.Constants;
import com.pridatra.unity.notification.receivers.NotificationReceiver;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    private void handlerRemoteMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // Messages missing either key, or with an empty data map, are ignored, and so are other
        // action values.
        if (data != null && data.size() != 0) {
            if (!data.containsKey(KEY_ACTION) || !data.containsKey(KEY_MESSAGE_ID)) {
                return;
            }

            String action = data.get(KEY_ACTION);
            String messageId = data.get(KEY_MESSAGE_ID);
            if (ACTION_FCM_MESSAGE.equals(action)) {
                sendFcmMessage(messageId);
            }
        }
    }

    /**
     * Runs only when the action matched; the broadcast carries only the id, not any message text.
     */
    private void sendFcmMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }

        // Uses an explicit component, so the broadcast is aimed at the NotificationReceiver class
        // itself.
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        intent.setAction("com.pridatra.unity.notification.ACTION_ALARM_RECEIVER");
        // Every FCM-triggered alarm uses the fixed request code and the FCM source. The message
        // id is passed on as the alarm id.
        intent.putExtra("EXTRA_REQUEST_CODE", NotificationReceiver.REQUEST_CODE_NOTIFICATION);
        intent.putExtra("EXTRA_ALARM_ID", messageId);
        intent.putExtra("EXTRA_ALARM_FROM", Constants.PUSH_FROM_FCM);
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Defaults to false, so messages are handled until the flag is saved as true.
        boolean storeClose = SharedPreferencesUtils.getInstance(getApplicationContext()).get("sdk_notification_close", false);
        if (storeClose){
            return;
        }

        if (message == null) {
            return;
        }

        handlerRemoteMessage(message);
    }

    /**
     * Keys and the action value expected in the FCM data payload.
     */
    public static final String KEY_ACTION = "action";                                                   // 推送动作

    public static final String ACTION_FCM_MESSAGE = "fcm_message";

    public static final String KEY_MESSAGE_ID = "message_id";
}
