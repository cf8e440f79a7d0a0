/*
 * Plain data holder for one scheduled alarm, with no logic of its own. It is filled either through
 * the full constructor or field by field after the no-argument constructor, which leaves every
 * field at its default.
 */
package com.pridatra.unity.notification.model;

import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;

/**
 * A scheduled alarm, stored as JSON.
 */
public class AlarmInfo {
    public String id;
    /**
     * Hour and minute are stored as given, with no range check here.
     */
    public int hour;
    public int minute;
    public String key;
    public boolean loop;
    public String pushEvent;
    public String clickEvent;
    public String action;
    public ContentType type;
    public boolean fcm;
    public NotificationType notification;

    public AlarmInfo() {
    }

    public AlarmInfo(String id, int hour, int minute, String key, boolean loop, String pushEvent, String clickEvent, String action,
                     ContentType type, boolean fcm, NotificationType notification) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.key = key;
        this.loop = loop;
        this.pushEvent = pushEvent;
        this.clickEvent = clickEvent;
        this.action = action;
        this.type = type;
        this.fcm = fcm;
        this.notification = notification;
    }
}
