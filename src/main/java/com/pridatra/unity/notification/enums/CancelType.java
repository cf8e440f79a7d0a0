package com.pridatra.unity.notification.enums;

/**
 * Once skips an alarm for today only; Always unschedules it and forgets it.
 */
public enum CancelType {
    Once,
    Always
}
