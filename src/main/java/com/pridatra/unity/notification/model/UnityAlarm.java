package com.pridatra.unity.notification.model;

/**
 * One alarm as the game sends it in JSON; type and notification are codes.
 */
public class UnityAlarm {
    public String id;
    public int hour;
    public int minute;
    public String key;
    public boolean loop;
    public String pushEvent;
    public String clickEvent;
    public String action;
    public int type;
    public boolean fcm;
    public int notification;
}
