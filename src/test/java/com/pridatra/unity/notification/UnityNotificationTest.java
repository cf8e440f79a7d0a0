/*
 * Exercises UnityNotification under Robolectric the way the game and Android reach it. setUp
 * resets the singletons, registers a launcher activity for the game, initialises the SDK on a
 * plain activity and loads a shared message set. Each test then schedules alarms as JSON, fires
 * them through the shadow AlarmManager and reads back the posted notifications, the encrypted
 * SharedPreferences entries and the Firebase events caught by ShadowFirebaseAnalytics. An alarm is
 * found by the EXTRA_ALARM_ID saved in its PendingIntent, and the main looper is drained after
 * firing so the broadcast is handled before assertions. The later tests call
 * UnityNotificationCache, QuizNotification, AESEncrypt and NotificationUtils directly to pin their
 * rules.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.fcm.FCMService;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;
import com.pridatra.unity.notification.utils.AESEncrypt;
import com.pridatra.unity.notification.utils.NotificationUtils;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification features as the game (UnityNotification) and Android (alarms, broadcasts, the
 * launcher) reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class UnityNotificationTest {
    /**
     * Two keys: "daily" holds m1 in English, with the code written EN, and in French, and m2 in
     * English only; "promo" holds p1. Daily alarms of type 0 are expected to show m1's "Hi", and
     * promo alarms show "Sale", so the mixed-case EN must still match English.
     */
    private static final String MESSAGES = "[{key:'daily',messages:["
            + "{id:'m1',content:[{languageCode:'EN',title:'Hi',content:'Play now'},{languageCode:'fr',title:'Salut',content:'Joue'}]},"
            + "{id:'m2',content:[{languageCode:'en',title:'Back',content:'Come back'}]}]},"
            + "{key:'promo',messages:[{id:'p1',content:[{languageCode:'en',title:'Sale',content:'50% off'}]}]}]";
    /**
     * The launcher activity the package manager reports; tapping a notification or its popup is
     * expected to start it.
     */
    private static final ComponentName GAME = new ComponentName("com.pridatra.unity", "com.pridatra.unity.Game");

    private Application app;
    private Activity game;
    /**
     * The UnityNotification singleton, initialised afresh in each setUp.
     */
    private UnityNotification notification;
    /**
     * Shadows used to read back armed alarms and posted notifications.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The singletons hold the first application they saw; each test runs in a new one.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sUtils", null);
        // FirebaseEvent is reset the same way, and the shadow's static lists are cleared because
        // they outlive each test.
        ReflectionHelpers.setStaticField(FirebaseEvent.class, "sEvent", null);
        ShadowFirebaseAnalytics.names.clear();
        ShadowFirebaseAnalytics.params.clear();
        app = RuntimeEnvironment.getApplication();
        // The game's launcher activity, which the host app declares.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(GAME);
        // Without the MAIN/LAUNCHER filter, GAME would not be found as the app's launch activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(GAME, launcher);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        notification = UnityNotification.getInstance();
        // Initialised with false and then given MESSAGES; passing true instead wipes messages
        // added earlier, as the first test shows.
        notification.initNotification(game, false);
        notification.addMessages(MESSAGES);
    }

    /**
     * One alarm entry at a fixed 9:30. The id feeds the push event "push <id>", which the log is
     * expected to hold as "pusha1" with the space dropped, the click event click_<id> and the
     * action open_<id>. type picks the content type and notification picks the kind.
     */
    private static String alarm(String id, String key, int type, int notificationType, boolean loop) {
        return "{id:'" + id + "',hour:9,minute:30,key:'" + key + "',loop:" + loop + ",pushEvent:'push " + id
                + "',clickEvent:'click_" + id + "',action:'open_" + id + "',type:" + type + ",fcm:false,notification:" + notificationType + "}";
    }

    /**
     * Every entry goes to addNotification in one JSON array; with no arguments the array is "[]".
     */
    private void schedule(String... alarmJson) {
        notification.addNotification("[" + String.join(",", alarmJson) + "]");
    }

    /**
     * An id with nothing armed gives an empty list, which tests use to prove an alarm was
     * cancelled or not armed again.
     */
    private List<ScheduledAlarm> scheduled(String id) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("EXTRA_ALARM_ID"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    /**
     * Fires the first alarm armed for the id and drains the main looper; if none is armed, get(0)
     * throws IndexOutOfBoundsException.
     */
    private void fire(String id) {
        alarms.fireAlarm(scheduled(id).get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf turns a missing title into "null" instead of throwing.
     */
    private static String title(Notification posted) {
        return String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification posted) {
        return String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Preferences are saved encrypted, so the value is decrypted with the SDK key before tests
     * search it for plain text.
     */
    private String stored(String key) {
        return AESEncrypt.decrypt(SharedPreferencesUtils.getInstance(app).get(key, ""), Constants.AES_KEY);
    }

    /**
     * A set, so the order of posted notifications and repeated titles do not matter.
     */
    private Set<String> titles() {
        Set<String> titles = new HashSet<>();
        for (Notification posted : notifications.getAllNotifications()) {
            titles.add(title(posted));
        }
        return titles;
    }

    @Test
    public void initClearsMessagesRecordsOpenTimeAndObservesForeground() {
        // initNotification(true) records an open time no earlier than the call and clears the
        // messages added in setUp, so the fired alarm finds no text and posts nothing.
        long before = System.currentTimeMillis();
        notification.initNotification(game, true);
        assertTrue(SharedPreferencesUtils.getInstance(app).get(Constants.KEY_SDK_NOTIFICATION_LAST_OPEN_TIME, 0L) >= before);
        schedule(alarm("a1", "daily", 0, 0, true));
        fire("a1");
        assertEquals("messages from before init are gone", 0, notifications.size());

        // The host's startup provider attaches the process lifecycle; the game then comes and goes.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.pridatra.unity.androidx-startup");
        // After the startup provider runs, AppHelper is initialised, and a resumed activity counts
        // as the foreground.
        assertTrue(AppHelper.getInstance().isInitialized());
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppHelper.getInstance().isAppInForeground());

        // Skipping while in the foreground holds the alarm back and says so.
        notification.addMessages(MESSAGES);
        // Messages are added again because init wiped them; with skip-active on, an alarm fired in
        // the foreground posts nothing and logs EVENT_SKIP_ACTIVE_APP.
        notification.setNotificationSkipActive(true);
        fire("a1");
        assertEquals(0, notifications.size());
        assertTrue(ShadowFirebaseAnalytics.names.contains(FirebaseEvent.EVENT_SKIP_ACTIVE_APP));

        // After pause and stop, a second of main-looper time passes before the app is expected in
        // the background, and only then does the same alarm post.
        shown.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AppHelper.getInstance().isAppInForeground());
        fire("a1");
        assertEquals(1, notifications.size());
        shown.destroy();
    }

    @Test
    public void messagesArePickedByKeyAndLanguageAndStoredEncrypted() {
        // Messages can also be added one at a time, or with title and content sent separately
        // under the same id, language and key; each key forms its own bucket.
        notification.addMessages("m7", "en", "news", "News", "Read all");
        notification.addMessageTitle("m9", "en", "weekly", "Weekly");
        notification.addMessageContent("m9", "en", "weekly", "New levels");
        // a3 uses content type 2, yet with m9 as the only message under its key the title is still
        // "Weekly".
        schedule(alarm("a1", "daily", 0, 0, false), alarm("a2", "promo", 0, 0, false), alarm("a3", "weekly", 2, 0, false),
                alarm("a4", "news", 0, 0, false));
        for (String id : new String[]{"a1", "a2", "a3", "a4"}) {
            fire(id);
        }
        assertEquals(Set.of("Hi", "Sale", "Weekly", "News"), titles());
        // The raw stored contents must not hold the plain text, while the decrypted contents must.
        String raw = SharedPreferencesUtils.getInstance(app).get(UnityNotificationCache.SDK_NOTIFICATION_CONTENTS, "");
        assertFalse(raw.contains("Play now"));
        assertTrue(stored(UnityNotificationCache.SDK_NOTIFICATION_CONTENTS).contains("Play now"));
    }

    @Test
    public void alarmsAreArmedForTheNextHourAndMinuteAndSaved() {
        long now = System.currentTimeMillis();
        schedule(alarm("a1", "daily", 0, 0, false));
        notification.addNotification("a2", 23, 59, "promo", true, "push", "click", "open", "Random", false, "Collapse");
        notification.addQuizNotification(app, "q1", 7, 5, "quiz", false, "push", "click", "open", false, "[{id:1}]");
        for (String id : new String[]{"a1", "a2", "q1"}) {
            ScheduledAlarm armed = scheduled(id).get(0);
            // Each alarm, whatever call built it, is armed within the next 24 hours and saved in
            // the cache under its id.
            assertTrue(armed.triggerAtTime > now && armed.triggerAtTime <= now + 24 * 3600 * 1000L);
            assertEquals(id, UnityNotificationCache.getInstance().getAlarmInfo(app, id).id);
        }
        // The trigger time keeps the requested hour and minute, 23:59 here.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled("a2").get(0).triggerAtTime);
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));
        // Distinct request codes keep Android from treating the two alarms' otherwise matching
        // PendingIntents as one.
        assertNotEquals(shadowOf(scheduled("a1").get(0).operation).getRequestCode(),
                shadowOf(scheduled("a2").get(0).operation).getRequestCode());
    }

    // Two alarms keep their own notifications, and the push event is logged
    @Test
    public void firedAlarmsPostTheirOwnNotificationsAndLogThePush() {
        schedule(alarm("a1", "daily", 0, 0, false), alarm("a2", "promo", 0, 0, false));
        fire("a1");
        fire("a2");
        assertEquals(2, notifications.size());
        // Each notification is posted under the request code the cache keeps for its alarm id, so
        // both stay; a1 shows m1's English text on the "Pandas" channel.
        Notification first = notifications.getNotification(UnityNotificationCache.getInstance().getNotificationRequestCode(app, "a1"));
        assertEquals("Hi", title(first));
        assertEquals("Play now", text(first));
        assertEquals("Pandas", first.getChannelId());
        // The first logged event is the push event, with the message id and PUSH_FROM_NATIVE as
        // its source.
        assertEquals("pusha1", ShadowFirebaseAnalytics.names.get(0));
        assertEquals("m1", ShadowFirebaseAnalytics.params.get(0).getString("msg_id"));
        assertEquals(Constants.PUSH_FROM_NATIVE, ShadowFirebaseAnalytics.params.get(0).getInt("from"));
    }

    // The tap opens the game, which reports the launch once
    @Test
    public void tappedNotificationLogsTheClickAndStoresTheActionOnce() throws Exception {
        schedule(alarm("a1", "daily", 0, 0, false));
        fire("a1");
        // Sending the content intent starts GAME, and only that launch intent, not the plain game
        // activity, counts as opened from a notification.
        notifications.getAllNotifications().get(0).contentIntent.send();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(GAME, launch.getComponent());
        Activity opened = Robolectric.buildActivity(Activity.class, launch).setup().get();
        assertTrue(notification.CheckIsOpenWithNotification(opened));
        assertFalse(notification.CheckIsOpenWithNotification(game));
        // Two logAppLaunch calls for one launch log the click event once and store the action
        // open_a1.
        ShadowFirebaseAnalytics.names.clear();
        notification.logAppLaunch(opened);
        notification.logAppLaunch(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("click_a1"), ShadowFirebaseAnalytics.names);
        assertEquals("open_a1", SharedPreferencesUtils.getInstance(app).get(UnityNotificationCache.SDK_NOTIFICATION_CLICK_ACTION, ""));
        assertNull("the game is not launched twice", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelOnceSkipsTodayAndCancelAlwaysForgets() {
        schedule(alarm("a1", "daily", 0, 0, true), alarm("a2", "promo", 0, 0, false));
        // Once suppresses only the next firing: a1 posts nothing but, as a looping alarm, is armed
        // again.
        notification.cancelNotification("a1", "Once");
        fire("a1");
        assertEquals(0, notifications.size());
        assertEquals("a looping alarm is armed again while skipped", 1, scheduled("a1").size());
        // Always cancels the alarm and removes its saved info.
        notification.cancelNotification("a2", "Always");
        assertTrue(scheduled("a2").isEmpty());
        assertNull(UnityNotificationCache.getInstance().getAlarmInfo(app, "a2"));

        // Afterwards both the armed alarms and the cache are empty.
        notification.cancelAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(UnityNotificationCache.getInstance().GetAllAlarmInfo(app).isEmpty());
    }

    // The cleaning calls and the switches
    @Test
    public void cleaningAndSwitches() {
        schedule(alarm("a1", "daily", 0, 0, false), alarm("a2", "promo", 0, 0, false));
        // With active-once the second notification replaces the first; with multi-channel each
        // posts on a channel named "Pandas_" plus its alarm id.
        notification.setNotificationActiveOnce(true);
        notification.setNotificationMultiChannel(true);
        fire("a1");
        fire("a2");
        assertEquals("active-once keeps only the newest", Set.of("Sale"), titles());
        assertEquals("Pandas_a2", notifications.getAllNotifications().get(0).getChannelId());
        // Removes the posted notification.
        notification.cleanNotifications();
        assertEquals(0, notifications.size());

        // While closed, a looping alarm neither posts nor is armed again; openNotification turns
        // posting back on for the rest of the test.
        notification.closeNotification();
        schedule(alarm("a3", "daily", 0, 0, true));
        fire("a3");
        assertEquals(0, notifications.size());
        assertTrue("a closed alarm is not armed again", scheduled("a3").isEmpty());
        notification.openNotification();

        // cleanAllAlarms empties the saved alarms; after cleanAllMessages a newly scheduled alarm
        // has no text and posts nothing.
        notification.cleanAllAlarms();
        assertTrue(UnityNotificationCache.getInstance().GetAllAlarmInfo(app).isEmpty());
        notification.cleanAllMessages();
        schedule(alarm("a4", "daily", 0, 0, false));
        fire("a4");
        assertEquals(0, notifications.size());
    }

    // The notification kinds
    @Test
    public void notificationKinds() {
        // Top hover is on, so a1 with kind 2 gets a full-screen intent alongside its custom small
        // and big layouts.
        notification.setNotificationTopHover(true);
        schedule(alarm("a1", "daily", 0, 2, false), alarm("a2", "promo", 0, 0, false));
        notification.addNotification("a3", 9, 30, "daily", false, "push", "click", "open", "Normal", false, "FullScreen");
        fire("a1");
        Notification collapse = notifications.getAllNotifications().get(0);
        assertEquals(R.layout.layout_bs_notification, collapse.contentView.getLayoutId());
        assertEquals(R.layout.layout_bs_big_notification, collapse.bigContentView.getLayoutId());
        assertNotNull("top hover", collapse.fullScreenIntent);

        // With collapse support on, a2, scheduled with kind 0, gets the same small custom layout.
        notification.setNotificationSupportCollapse(true);
        fire("a2");
        Notification upgraded = notifications.getNotification(UnityNotificationCache.getInstance().getNotificationRequestCode(app, "a2"));
        assertEquals("a default alarm collapses when supported", R.layout.layout_bs_notification, upgraded.contentView.getLayoutId());

        // The FullScreen kind points its full-screen intent at NotificationActivity and sets no
        // custom content view.
        fire("a3");
        Notification fullScreen = notifications.getNotification(UnityNotificationCache.getInstance().getNotificationRequestCode(app, "a3"));
        Intent popup = shadowOf(fullScreen.fullScreenIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), popup.getComponent().getClassName());
        assertNull(fullScreen.contentView);
    }

    @Test
    public void fullScreenPopUpShowsTheTextsAndSendsTheClick() {
        notification.addNotification("a1", 9, 30, "promo", false, "push", "click", "open", "Normal", false, "FullScreen");
        fire("a1");
        // The intent saved in the full-screen PendingIntent is run as a real NotificationActivity,
        // which shows p1's texts.
        Intent popup = shadowOf(notifications.getAllNotifications().get(0).fullScreenIntent).getSavedIntent();
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, popup).setup();
        NotificationActivity activity = controller.get();
        assertEquals("Sale", ((TextView) activity.findViewById(R.id.tv_sdk_default_notification_title)).getText().toString());
        assertEquals("50% off", ((TextView) activity.findViewById(R.id.tv_sdk_default_notification_content)).getText().toString());
        // Tapping the first child of fl_content logs the alarm's click event "click", finishes the
        // popup and starts GAME.
        ShadowFirebaseAnalytics.names.clear();
        ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("click"), ShadowFirebaseAnalytics.names);
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void quizAvoidsTheLastThreeAndCountsReceives() {
        QuizNotification quiz = QuizNotification.getInstance();
        notification.addQuizNotification(app, "q1", 7, 5, "quiz", false, "push", "click", "open", false,
                "[{id:1},{id:2},{id:3},{id:4},{id:5}]");
        Set<Integer> picked = new HashSet<>();
        List<Integer> order = new ArrayList<>();
        // Four picks from five quizzes are all different; the stored list then holds the last
        // three ids joined by hyphens, so picks 4, 1, 5, 2 would give "1-5-2", and a fifth pick
        // avoids those three.
        for (int i = 0; i < 4; i++) {
            int id = quiz.getQuizMessage(app).id;
            picked.add(id);
            order.add(id);
        }
        assertEquals(4, picked.size());
        assertEquals(order.get(1) + "-" + order.get(2) + "-" + order.get(3), stored("sdk_notification_quiz_ids"));
        int next = quiz.getQuizMessage(app).id;
        assertFalse(order.subList(1, 4).contains(next));

        // Each call adds one receive, so two calls read back 2.
        quiz.addQuizNotificationReceiveCount(app);
        quiz.addQuizNotificationReceiveCount(app);
        assertEquals(2, quiz.getQuizNotificationReceiveCount(app));
        // With an empty quiz list there is nothing to pick, and getQuizMessage returns null.
        quiz.addQuizContent(app, "[]");
        assertNull(quiz.getQuizMessage(app));
    }

    @Test
    public void fcmDataMessageBecomesAnAlarmUnlessClosed() {
        schedule(alarm("a1", "daily", 0, 0, false));
        FCMService service = Robolectric.setupService(FCMService.class);
        Bundle data = new Bundle();
        data.putString(FCMService.KEY_ACTION, FCMService.ACTION_FCM_MESSAGE);
        data.putString(FCMService.KEY_MESSAGE_ID, "a1");
        // A data message naming a scheduled alarm posts it only while notifications are open and
        // only when its action is ACTION_FCM_MESSAGE.
        notification.closeNotification();
        service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        notification.openNotification();
        data.putString(FCMService.KEY_ACTION, "other");
        service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        data.putString(FCMService.KEY_ACTION, FCMService.ACTION_FCM_MESSAGE);
        service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        // That push event carries PUSH_FROM_FCM as its source.
        assertEquals(Constants.PUSH_FROM_FCM, ShadowFirebaseAnalytics.params.get(0).getInt("from"));
    }

    @Test
    public void bootArmsSavedAlarmsAgainAndExactAlarmsCanBeRequested() {
        // Both alarms are cancelled to empty the shadow; BOOT_COMPLETED sent to this package must
        // arm both saved alarms again, looping or not.
        schedule(alarm("a1", "daily", 0, 0, false), alarm("a2", "promo", 0, 0, true));
        // a reboot drops every alarm
        for (ScheduledAlarm armed : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(armed.operation);
        }
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduled("a1").size());
        assertEquals(1, scheduled("a2").size());

        // requestExactAlarm opens the exact-alarm settings screen only while exact alarms are not
        // allowed.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertFalse(notification.canScheduleExactAlarms());
        notification.requestExactAlarm();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(game).getNextStartedActivity().getAction());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertTrue(notification.canScheduleExactAlarms());
        notification.requestExactAlarm();
        assertNull(shadowOf(game).getNextStartedActivity());

        // Android 12 restricts exact alarms too: without the permission an alarm is inexact there
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // SDK_INT is faked as S only while scheduling and restored in finally so that later code
        // sees the real level; without permission the alarm gets the shadow's heuristic window, so
        // it is inexact.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        try {
            schedule(alarm("a3", "daily", 0, 0, false));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, scheduled("a3").get(0).getWindowLengthMs());
    }

    // rules: a sent alarm is skipped for the rest of the day, alarm "31" only reaches users away three days
    @Test
    public void sentAlarmsAreSkippedTodayAndAlarm31WaitsForReturningUsers() {
        schedule(alarm("a1", "daily", 0, 0, true), alarm("31", "promo", 0, 0, true));
        // A looping alarm fired twice in one day posts once.
        fire("a1");
        fire("a1");
        assertEquals(1, notifications.size());

        // Alarm "31" is held back and logs skip_with_time while no old enough open time is stored;
        // with the last open time four days back it posts, adding "Sale".
        fire("31");
        assertEquals(1, notifications.size());
        assertEquals("skip_with_time", ShadowFirebaseAnalytics.names.get(ShadowFirebaseAnalytics.names.size() - 1));
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        SharedPreferencesUtils.getInstance(app).save(Constants.KEY_SDK_NOTIFICATION_LAST_OPEN_TIME, fourDaysAgo);
        fire("31");
        assertEquals(Set.of("Hi", "Sale"), titles());
    }

    // rules: the skip and FCM lists hold only today's ids
    @Test
    public void skipAndFcmListsExpireWithTheDay() {
        UnityNotificationCache cache = UnityNotificationCache.getInstance();
        AlarmInfo fcm = new AlarmInfo(
                "f1", 9, 0, "daily", false, "push", "click", "open", null, true, null);
        // f1 is in today's FCM list and s1 in today's skip list: an FCM alarm named f1 is blocked,
        // the same id without fcm passes, and id s1 is blocked.
        cache.addFcmAlarm(app, "f1");
        cache.addSkipAlarm(app, "s1");
        assertFalse(cache.checkCanPushAlarm(app, fcm));
        fcm.fcm = false;
        assertTrue("only fcm alarms look at the FCM list", cache.checkCanPushAlarm(app, fcm));
        fcm.id = "s1";
        assertFalse(cache.checkCanPushAlarm(app, fcm));

        // A past date under both date keys makes both lists stale, so both ids pass again, and the
        // next skip starts a fresh list holding only s2.
        String yesterday = AESEncrypt.encrypt("2000-01-01", Constants.AES_KEY);
        SharedPreferencesUtils.getInstance(app).save(UnityNotificationCache.SDK_SKIP_TODAY_NOTIFICATION_DATE, yesterday);
        SharedPreferencesUtils.getInstance(app).save(UnityNotificationCache.SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE, yesterday);
        assertTrue(cache.checkCanPushAlarm(app, fcm));
        fcm.id = "f1";
        fcm.fcm = true;
        assertTrue(cache.checkCanPushAlarm(app, fcm));
        cache.addSkipAlarm(app, "s2");
        assertEquals("[\"s2\"]", stored(UnityNotificationCache.SDK_SKIP_TODAY_NOTIFICATION_IDS));
    }

    // rules: Random stays in the bucket, RandomAll joins a title and a body, the default language is the fallback
    @Test
    public void contentTypesAndTheDefaultLanguage() {
        UnityNotificationCache cache = UnityNotificationCache.getInstance();
        AlarmInfo info = new AlarmInfo(
                "a1", 9, 0, "daily", false, "push", "click", "open",
                ContentType.Random, false, null);
        Set<String> ids = new HashSet<>();
        // Forty Random draws for daily give only m1 and m2 and both appear; RandomAll gives an id
        // that joins two daily ids with an underscore.
        for (int i = 0; i < 40; i++) {
            ids.add(cache.getMessageContent(app, info).id);
        }
        assertEquals(Set.of("m1", "m2"), ids);
        info.type = ContentType.RandomAll;
        MsgInfo mixed = cache.getMessageContent(app, info);
        assertTrue(Set.of("m1_m1", "m1_m2", "m2_m1", "m2_m2").contains(mixed.id));

        // With French-only text, an English Normal lookup returns null; after the default language
        // is set to "Fr", matched regardless of case, it falls back to French.
        notification.cleanAllMessages();
        notification.addMessages("[{key:'daily',messages:[{id:'m1',content:[{languageCode:'FR',title:'Salut',content:'Joue'}]}]}]");
        info.type = ContentType.Normal;
        assertNull("no English text and no default language", cache.getMessageContent(app, info));
        notification.initDefaultLanguageCode("Fr");
        assertEquals("Salut", cache.getMessageContent(app, info).title);
    }

    // rules: the stored text round-trips through AES, and alarms go to the next hour:minute
    @Test
    public void aesRoundTripAndNextAlarmTime() {
        // Each string, empty and non-ASCII included, round-trips through encrypt and decrypt, and
        // decrypting with another key gives an empty string rather than throwing.
        for (String plain : new String[]{"", "{\"k\":[1,2]}", "中文"}) {
            String sealed = AESEncrypt.encrypt(plain, Constants.AES_KEY);
            assertEquals(plain, AESEncrypt.decrypt(sealed, Constants.AES_KEY));
            assertEquals("", AESEncrypt.decrypt(sealed, "another key"));
        }
        // A time two minutes ahead is scheduled today within those two minutes; the current hour
        // and minute count as passed and move more than 23 hours ahead, to tomorrow.
        Calendar now = Calendar.getInstance();
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 2);
        long next = NotificationUtils.getNextAlarmPushTime(
                later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        assertTrue(next > now.getTimeInMillis() && next <= later.getTimeInMillis());
        long past = NotificationUtils.getNextAlarmPushTime(
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue("a time already passed goes to tomorrow", past > now.getTimeInMillis() + 23 * 3600 * 1000L);
    }
}
