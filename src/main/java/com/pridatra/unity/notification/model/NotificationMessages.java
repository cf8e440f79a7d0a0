package com.pridatra.unity.notification.model;

/**
 * A group of messages under one key, as the game sends it in JSON.
 */
public class NotificationMessages {
    public String key;
    public NotificationMessage[] messages;
}
