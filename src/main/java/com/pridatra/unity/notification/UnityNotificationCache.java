/*
 * Stores the notification SDK's state in shared preferences. JSON values pass through saveString
 * and getString, which encrypt and decrypt them with AESEncrypt. Boolean flags, the click action
 * and the last request code are stored as plain preference values. Message texts are kept as a map
 * from "<key>_<language>" to MsgInfo lists: addMessages and addMessageContent fill it, and
 * getMessageContent picks an entry by the alarm's ContentType. Alarm definitions are kept by id,
 * and per-day lists of skipped and FCM-pushed ids feed checkCanPushAlarm. Every mutator reads the
 * whole stored value, changes it in memory and writes all of it back.
 */
package com.pridatra.unity.notification;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;
import com.pridatra.unity.notification.model.NotificationMessage;
import com.pridatra.unity.notification.model.NotificationMessages;
import com.pridatra.unity.notification.utils.AESEncrypt;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;
import com.pridatra.unity.notification.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Singleton reached through getInstance. It holds no fields of its own, so every call reads from
 * and writes to the preferences behind the given Context.
 */
public class UnityNotificationCache {
    /**
     * Base for request codes. The first code allocated is this value plus one, 0x2001 (8193).
     */
    private static final int REQUEST_CODE_START = 0x2000;
    public static final String SDK_NOTIFICATION_CLICK_ACTION = "notification_click_action";
    public static final String SDK_NOTIFICATION_MULTI_CHANNEL = "sdk_notification_multi_channel";
    public static final String SDK_NOTIFICATION_SKIP_ACTIVE = "sdk_notification_skip_active";
    public static final String SDK_NOTIFICATION_ACTIVE_ONCE = "sdk_notification_active_once";
    public static final String SDK_NOTIFICATION_TOP_HOVER = "sdk_notification_top_hover";
    public static final String SDK_NOTIFICATION_SUPPORT_COLLAPSE = "sdk_notification_support_collapse";
    public static final String SDK_NOTIFICATION_CONTENTS = "sdk_notification_contents";
    public static final String SDK_SKIP_TODAY_NOTIFICATION_DATE = "sdk_skip_today_notification_date";
    public static final String SDK_SKIP_TODAY_NOTIFICATION_IDS = "sdk_skip_today_notification_ids";
    public static final String SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE = "sdk_today_fcm_push_notification_date";
    public static final String SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS = "sdk_today_fcm_push_notification_ids";
    public static final String SDK_NOTIFICATION_REQUEST_CODES = "sdk_notification_request_codes";
    public static final String SDK_LAST_NOTIFICATION_REQUEST_CODE = "sdk_last_notification_request_code";
    public static final String SDK_LAST_NOTIFICATION_ALARM_INFO_LIST = "sdk_last_notification_alarm_info_list";
    /**
     * Key given to AESEncrypt on every saveString and getString call. If it changes, values
     * already stored under the old key would be decrypted with a different key.
     */
    private static final String pwd = "YOUR_AES_KEY";

    /**
     * Holder class for the instance. The JVM creates it on the first getInstance call, and class
     * initialization makes exactly one.
     */
    private static class UnityNotificationCacheFactory {
        private static UnityNotificationCache cache = new UnityNotificationCache();
    }

    public static UnityNotificationCache getInstance() {
        return UnityNotificationCacheFactory.cache;
    }

    /**
     * A missing or empty preference returns "" without decrypting, so callers can use
     * TextUtils.isEmpty to test for "nothing stored".
     */
    private static String getString(Context context, String key) {
        String result = SharedPreferencesUtils.getInstance(context).get(key, "");
        if (!TextUtils.isEmpty(result)) {
            return AESEncrypt.decrypt(result, pwd);
        }
        return result;
    }

    /**
     * Encrypts the value before saving, so values written here must be read back through
     * getString, never directly from SharedPreferencesUtils.
     */
    private static void saveString(Context context, String key, String value) {
        String sec_value = AESEncrypt.encrypt(value, pwd);
        SharedPreferencesUtils.getInstance(context).save(key, sec_value);
    }

    /**
     * messages is a JSON array of NotificationMessages. Each (message, content) pair becomes one
     * MsgInfo appended under its key plus the lowercased language code. For example, key "daily"
     * with code "EN" lands in "daily_en". Existing lists are kept and nothing is de-duplicated, so
     * adding the same input twice doubles each list.
     */
    public void addMessages(Context context, String messages) {
        String string_map = getString(context, SDK_NOTIFICATION_CONTENTS);
        Map<String, List<MsgInfo>> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, List<MsgInfo>>>() {
            }.getType();
            Map<String, List<MsgInfo>> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        if (!TextUtils.isEmpty(messages)) {
            Type listType = new TypeToken<List<NotificationMessages>>() {
            }.getType();
            List<NotificationMessages> messageList = gson.fromJson(messages, listType);
            if (messageList != null && messageList.size() > 0) {
                for (int i = 0; i < messageList.size(); i++) {
                    NotificationMessages msgs = messageList.get(i);
                    // Assumes msgs.messages, msg.content and each languageCode are non-null. A
                    // null here throws before anything is saved.
                    for (int j = 0; j < msgs.messages.length; j++) {
                        NotificationMessage msg = msgs.messages[j];
                        for (int k = 0; k < msg.content.length; k++) {
                            MsgInfo msgInfo = new MsgInfo(msgs.key, msg.id, msg.content[k].languageCode, msg.content[k].title, msg.content[k].content);
                            // The language is lowercased so entries from different callers with
                            // "EN" and "en" share one list.
                            String k1 = msgInfo.key + "_" + msg.content[k].languageCode.toLowerCase();
                            if (!map.containsKey(k1)) {
                                map.put(k1, new ArrayList<>());
                            }
                            map.get(k1).add(msgInfo);
                        }
                    }
                }
            }
        }
        // Rewrites the full map even when messages is empty, which re-saves the existing contents
        // unchanged.
        saveString(context, SDK_NOTIFICATION_CONTENTS, gson.toJson(map));
    }

    /**
     * Appends a single entry using the same key scheme as addMessages. languageCode must be
     * non-null because it is lowercased.
     */
    public void addMessageContent(Context context, String notificationId, String messageId, String languageCode, String title, String content) {
        String string_map = getString(context, SDK_NOTIFICATION_CONTENTS);
        Map<String, List<MsgInfo>> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, List<MsgInfo>>>() {
            }.getType();
            Map<String, List<MsgInfo>> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        MsgInfo msgInfo = new MsgInfo(notificationId, messageId, languageCode, title, content);
        String k1 = msgInfo.key + "_" + languageCode.toLowerCase();
        if (!map.containsKey(k1)) {
            map.put(k1, new ArrayList<>());
        }
        map.get(k1).add(msgInfo);
        saveString(context, SDK_NOTIFICATION_CONTENTS, gson.toJson(map));
    }

    /**
     * Overwrites the whole message map in one write. Alarm info, request codes and the daily lists
     * are stored under other keys and are untouched.
     */
    public void cleanMessageContents(Context context) {
        saveString(context, SDK_NOTIFICATION_CONTENTS, "");
    }

    /**
     * Looks up the list stored under the alarm key plus the language from Utils.getLanguageCode.
     * Normal returns the first entry. Random returns a uniformly chosen entry. RandomAll builds a
     * new MsgInfo from a random title and a random content, which can come from different entries.
     * When nothing matches, the lookup is retried with the stored default language through
     * getDefaultMessageContent.
     */
    public MsgInfo getMessageContent(Context context, AlarmInfo alarmInfo) {
        String languageCode = Utils.getLanguageCode(context);
        String k1 = alarmInfo.key + "_" + languageCode;
        Map<String, List<MsgInfo>> map = getAllMessageContents(context);
        if (alarmInfo.type == ContentType.Normal) {
            if (map.containsKey(k1) && map.get(k1).size() > 0) {
                return map.get(k1).get(0);
            }
        } else if (alarmInfo.type == ContentType.Random) {
            if (map.containsKey(k1) && map.get(k1).size() > 0) {
                int index = new Random().nextInt(map.get(k1).size());
                return map.get(k1).get(index);
            }
        } else if (alarmInfo.type == ContentType.RandomAll) {
            // Only non-empty titles and contents enter the pools, so the two pools can differ in
            // size. With entries A (title and content) and B (content only), titles is [A] and
            // contents is [A, B].
            if (map.containsKey(k1)) {
                List<MsgInfo> titles = new ArrayList<>();
                List<MsgInfo> contents = new ArrayList<>();
                for (MsgInfo msgInfo : map.get(k1)) {
                    if (!TextUtils.isEmpty(msgInfo.title)) {
                        titles.add(msgInfo);
                    }
                    if (!TextUtils.isEmpty(msgInfo.content)) {
                        contents.add(msgInfo);
                    }
                }
                if (titles.size() > 0 && contents.size() > 0) {
                    int index = new Random().nextInt(titles.size());
                    int index1 = new Random().nextInt(contents.size());
                    MsgInfo title = titles.get(index);
                    MsgInfo content = contents.get(index1);
                    // The combined id joins both source ids, so a title from id 3 and a content
                    // from id 7 give "3_7".
                    String id = title.id + "_" + content.id;
                    return new MsgInfo(alarmInfo.key, id, Utils.getLanguageCode(context), title.title, content.content);
                }
            }
        }
        return getDefaultMessageContent(context, alarmInfo);
    }

    /**
     * Same selection as getMessageContent, but keyed by a default language code. That code is read
     * unencrypted from "sdk_notification_language_code" and is lowercased here. Returns null when
     * no default is set or nothing matches, so getMessageContent can return null too.
     */
    private MsgInfo getDefaultMessageContent(Context context, AlarmInfo alarmInfo) {
        String languageCode = SharedPreferencesUtils.getInstance(context).get("sdk_notification_language_code", "");
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }

        String k1 = alarmInfo.key + "_" + languageCode.toLowerCase();
        Map<String, List<MsgInfo>> map = getAllMessageContents(context);
        if (alarmInfo.type == ContentType.Normal) {
            if (map.containsKey(k1) && map.get(k1).size() > 0) {
                return map.get(k1).get(0);
            }
        } else if (alarmInfo.type == ContentType.Random) {
            if (map.containsKey(k1) && map.get(k1).size() > 0) {
                int index = new Random().nextInt(map.get(k1).size());
                return map.get(k1).get(index);
            }
        } else if (alarmInfo.type == ContentType.RandomAll) {
            if (map.containsKey(k1)) {
                List<MsgInfo> titles = new ArrayList<>();
                List<MsgInfo> contents = new ArrayList<>();
                for (MsgInfo msgInfo : map.get(k1)) {
                    if (!TextUtils.isEmpty(msgInfo.title)) {
                        titles.add(msgInfo);
                    }
                    if (!TextUtils.isEmpty(msgInfo.content)) {
                        contents.add(msgInfo);
                    }
                }
                if (titles.size() > 0 && contents.size() > 0) {
                    int index = new Random().nextInt(titles.size());
                    int index1 = new Random().nextInt(contents.size());
                    MsgInfo title = titles.get(index);
                    MsgInfo content = contents.get(index1);
                    String id = title.id + "_" + content.id;
                    return new MsgInfo(alarmInfo.key, id, Utils.getLanguageCode(context), title.title, content.content);
                }
            }
        }
        return null;
    }

    /**
     * Returns a fresh, mutable map. It is empty when nothing is stored or the stored JSON decodes
     * to null or to an empty map.
     */
    private Map<String, List<MsgInfo>> getAllMessageContents(Context context) {
        String string_map = getString(context, SDK_NOTIFICATION_CONTENTS);
        Map<String, List<MsgInfo>> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, List<MsgInfo>>>() {
            }.getType();
            Map<String, List<MsgInfo>> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        return map;
    }

    /**
     * Appends an alarm id to today's FCM list. When the stored date is not today, the old list is
     * dropped and today's list starts with this id. Both the list and today's date are then
     * rewritten. Repeated ids are appended again.
     */
    public void addFcmAlarm(Context context, String alarmId) {
        String string_list = getString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS);
        String date = getString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE);
        String todayString = Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> list = new ArrayList<>();
        if (todayString.equals(date) && !TextUtils.isEmpty(string_list)) {
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> temp = gson.fromJson(string_list, type);
            if (temp != null && temp.size() > 0) {
                list.addAll(temp);
            }
        }
        list.add(alarmId);
        saveString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS, gson.toJson(list));
        saveString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE, todayString);
    }

    /**
     * Same per-day reset and append as addFcmAlarm, but for the skip list that checkCanPushAlarm
     * consults for every alarm.
     */
    public void addSkipAlarm(Context context, String alarmId) {
        String string_list = getString(context, SDK_SKIP_TODAY_NOTIFICATION_IDS);
        String date = getString(context, SDK_SKIP_TODAY_NOTIFICATION_DATE);
        String todayString = Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> list = new ArrayList<>();
        if (todayString.equals(date) && !TextUtils.isEmpty(string_list)) {
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> temp = gson.fromJson(string_list, type);
            if (temp != null && temp.size() > 0) {
                list.addAll(temp);
            }
        }
        list.add(alarmId);
        saveString(context, SDK_SKIP_TODAY_NOTIFICATION_IDS, gson.toJson(list));
        saveString(context, SDK_SKIP_TODAY_NOTIFICATION_DATE, todayString);
    }

    /**
     * An alarm is blocked when its id is in today's skip list. If alarmInfo.fcm is set, it is also
     * blocked when its id is in today's FCM list. Both lists reset when the date changes, so a
     * block lasts only until the next day.
     */
    public boolean checkCanPushAlarm(Context context, AlarmInfo alarmInfo) {
        List<String> skipIds = getTodaySkipIds(context);
        if (skipIds.size() > 0 && skipIds.contains(alarmInfo.id)) {
            return false;
        }
        if (alarmInfo.fcm) {
            List<String> fcmIds = getTodayFCMPushIds(context);
            if (fcmIds.size() > 0 && fcmIds.contains(alarmInfo.id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ids recorded under a date other than today are ignored, so this returns an empty list after
     * midnight until addSkipAlarm runs again.
     */
    private List<String> getTodaySkipIds(Context context) {
        String string_list = getString(context, SDK_SKIP_TODAY_NOTIFICATION_IDS);
        String date = getString(context, SDK_SKIP_TODAY_NOTIFICATION_DATE);
        String todayString = Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> list = new ArrayList<>();
        if (todayString.equals(date) && !TextUtils.isEmpty(string_list)) {
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> temp = gson.fromJson(string_list, type);
            if (temp != null && temp.size() > 0) {
                list.addAll(temp);
            }
        }
        return list;
    }

    /**
     * Same date check as getTodaySkipIds, applied to the FCM-pushed ids.
     */
    private List<String> getTodayFCMPushIds(Context context) {
        String string_list = getString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS);
        String date = getString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE);
        String todayString = Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> list = new ArrayList<>();
        if (todayString.equals(date) && !TextUtils.isEmpty(string_list)) {
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> temp = gson.fromJson(string_list, type);
            if (temp != null && temp.size() > 0) {
                list.addAll(temp);
            }
        }
        return list;
    }

    /**
     * Gives each key a stable request code. The first call for a key allocates the last code plus
     * one and records it. Later calls return the recorded value. Starting fresh, the first key
     * gets 8193 and the next new key 8194. The key map is encrypted, but the last code is a plain
     * int preference.
     */
    public int getNotificationRequestCode(Context context, String key) {
        String string_map = getString(context, SDK_NOTIFICATION_REQUEST_CODES);
        Map<String, Integer> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, Integer>>() {
            }.getType();
            Map<String, Integer> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        int requestCode;
        if (map.size() > 0 && map.containsKey(key)) {
            requestCode = map.get(key);
        } else {
            // The counter lives under its own key, so clearing the key map would not reuse earlier
            // codes.
            requestCode = SharedPreferencesUtils.getInstance(context).get(SDK_LAST_NOTIFICATION_REQUEST_CODE, REQUEST_CODE_START) + 1;
            map.put(key, requestCode);
            saveString(context, SDK_NOTIFICATION_REQUEST_CODES, gson.toJson(map));
            SharedPreferencesUtils.getInstance(context).save(SDK_LAST_NOTIFICATION_REQUEST_CODE, requestCode);
        }
        return requestCode;
    }

    /**
     * Returns every stored AlarmInfo. The order follows HashMap iteration and is unspecified.
     */
    public List<AlarmInfo> GetAllAlarmInfo(Context context) {
        String string_map = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, AlarmInfo>>() {
            }.getType();
            Map<String, AlarmInfo> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        List<AlarmInfo> list = new ArrayList<>();
        list.addAll(map.values());
        return list;
    }

    /**
     * Returns null when no alarm with this id has been saved.
     */
    public AlarmInfo getAlarmInfo(Context context, String id) {
        String string_map = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, AlarmInfo>>() {
            }.getType();
            Map<String, AlarmInfo> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        if (map.containsKey(id)) {
            return map.get(id);
        }
        return null;
    }

    /**
     * Stores the alarm under alarm.id, replacing any earlier alarm with the same id.
     */
    public void saveAlarmInfo(Context context, AlarmInfo alarm) {
        String string_map = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, AlarmInfo>>() {
            }.getType();
            Map<String, AlarmInfo> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        map.put(alarm.id, alarm);
        saveString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST, gson.toJson(map));
    }

    /**
     * Rewrites the map even when id is absent. In that case only re-encryption of the same
     * contents happens.
     */
    public void removeAlarmInfo(Context context, String id) {
        String string_map = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(string_map)) {
            Type type = new TypeToken<Map<String, AlarmInfo>>() {
            }.getType();
            Map<String, AlarmInfo> temp = gson.fromJson(string_map, type);
            if (temp != null && temp.size() > 0) {
                map.putAll(temp);
            }
        }
        if (map.containsKey(id)) {
            map.remove(id);
        }
        saveString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST, gson.toJson(map));
    }

    /**
     * Drops all stored alarms in one write. Request codes and the daily lists are kept.
     */
    public void cleanAllAlarmInfo(Context context) {
        saveString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST, "");
    }

    /**
     * These setters store plain boolean preferences, not values encrypted through saveString.
     */
    public void setNotificationMultiChannel(Context context, boolean enable) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_MULTI_CHANNEL, enable);
    }

    public void setNotificationSkipActive(Context context, boolean enable) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_SKIP_ACTIVE, enable);
    }

    public void setNotificationActiveOnce(Context context, boolean enable) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_ACTIVE_ONCE, enable);
    }

    public void setNotificationTopHover(Context context, boolean enable) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_TOP_HOVER, enable);
    }

    public void setNotificationSupportCollapse(Context context, boolean enable) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_SUPPORT_COLLAPSE, enable);
    }

    /**
     * Stores the click action string unencrypted.
     */
    public void setNotificationClickAction(Context context, String type) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_CLICK_ACTION, type);
    }

    /**
     * Each flag getter returns false when the flag was never set.
     */
    public boolean getNotificationMultiChannel(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_MULTI_CHANNEL, false);
    }

    public boolean getNotificationSkipActive(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_SKIP_ACTIVE, false);
    }

    public boolean getNotificationActiveOnce(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_ACTIVE_ONCE, false);
    }

    public boolean getNotificationTopHover(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_TOP_HOVER, false);
    }

    public boolean getNotificationSupportCollapse(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_SUPPORT_COLLAPSE, false);
    }
}
