package com.pridatra.unity.notification.utils;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import com.google.gson.Gson;
import com.pridatra.unity.notification.model.FullScreenInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Utils {

    /**
     * The device language in lower case, e.g. "en".
     */
    public static String getLanguageCode(Context context) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return locale.getLanguage().toLowerCase(Locale.ROOT);
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 0 when the text is not a number.
     */
    public static int String2Int(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The JSON that NotificationActivity reads back into a FullScreenInfo.
     */
    public static String formatFullScreenContent(int layoutId, HashMap<Integer, String> contents) {
        return new Gson().toJson(new FullScreenInfo(layoutId, contents));
    }
}
