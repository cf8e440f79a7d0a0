package com.pridatra.unity.notification.model;

/**
 * One localized message of a group (key); also the shape of each content entry in the JSON.
 */
public class MsgInfo {
    public String key;
    public String id;
    public String languageCode;
    public String title;
    public String content;

    public MsgInfo(String key, String id, String languageCode, String title, String content) {
        this.key = key;
        this.id = id;
        this.languageCode = languageCode;
        this.title = title;
        this.content = content;
    }
}
