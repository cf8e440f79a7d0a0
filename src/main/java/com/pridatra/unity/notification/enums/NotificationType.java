package com.pridatra.unity.notification.enums;

/**
 * @Description 通知类型 default:默认推送; quiz:答题推送; collapse:可折叠推; sign:签到推;
 */
public enum NotificationType {
    Default,
    Quiz,
    Collapse,
    Sign,
    /**
     * FullScreen is not listed in the description above.
     */
    FullScreen
}
