package com.pridatra.unity.notification.model;

import android.app.Notification;

/**
 * A built notification, with the ids it is logged under and the id it is posted under.
 */
public class UnityNotificationConfig {
    public String infoId;
    public String msgId;
    public Notification notification;
    public int requestCode;
}
