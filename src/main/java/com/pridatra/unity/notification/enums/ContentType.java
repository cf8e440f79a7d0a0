package com.pridatra.unity.notification.enums;

/**
 * How a message is picked: the first one, a random one, or a random title with a random body.
 */
public enum ContentType {
    Normal,
    Random,
    RandomAll
}
