package com.pridatra.unity.notification.utils;

import java.util.Calendar;

public class NotificationUtils {

    /**
     * Epoch ms of the next hour:minute: today while it is still ahead, else tomorrow.
     */
    public static long getNextAlarmPushTime(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar alarm = (Calendar) now.clone();
        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, minute);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        if (!alarm.after(now)) {
            alarm.add(Calendar.DAY_OF_MONTH, 1);
        }
        return alarm.getTimeInMillis();
    }
}
