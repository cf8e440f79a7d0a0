/*
 * Shared constants: two codes for where a push came from (native alarm or FCM) and the preference
 * keys for the last open time, the close flag and the language code.
 */
package com.pridatra.unity.notification;

public class Constants {
    public final static int PUSH_FROM_NATIVE = 1;
    public final static int PUSH_FROM_FCM = 2;
    public final static String KEY_SDK_NOTIFICATION_LAST_OPEN_TIME = "sdk_notification_last_open_time";
    public final static String KEY_SDK_NOTIFICATION_CLOSE = "sdk_notification_close";
    public final static String KEY_SDK_NOTIFICATION_LANGUAGE_CODE = "sdk_notification_language_code";

    public final static String SDK_VERSION = "3.0.0";
    public static final String AES_KEY = "YOUR_AES_KEY";
}
