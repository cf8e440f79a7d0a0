/*
 * Registers a broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package com.pridatra.unity.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScheduleAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
