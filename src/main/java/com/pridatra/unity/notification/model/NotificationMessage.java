package com.pridatra.unity.notification.model;

/**
 * One message with its text in each language.
 */
public class NotificationMessage {
    public String id;
    public MsgInfo[] content;
}
