/*
 * Acts as a game's scripts and as the device around them, under Robolectric, and prints what each
 * step produces. The run first fakes the manifest: a launcher activity and two startup providers.
 * It then schedules notifications, fires the alarms, taps what was posted, cancels one, shows a
 * full-screen one, picks quizzes, delivers a push and reboots. After that it uses the clipboard,
 * vibration, sharing, image saving, the lifecycle observer and a native ad. The alarm and
 * notification shadows live in fields so fireAll and printPosted can reach them; run sets them
 * first, and they must be set before either helper is called.
 */
package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.pridatra.helper.ads.sdk.AdsCallback;
import com.pridatra.helper.ads.sdk.NativeAdIds;
import com.pridatra.helper.ads.sdk.NativeAds;
import com.pridatra.helper.ads.sdk.NativeAdsActivity;
import com.pridatra.helper.ads.sdk.NativeAdsConstants;
import com.pridatra.unity.notification.NotificationActivity;
import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.UnityNotification;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.fcm.FCMService;
import com.pridatra.unity.tools.NativeTools;
import com.pridatra.unity.tools.UnityShareTools;
import com.pridatra.unity.tools.VibratorTools;
import com.pridatra.unity.tools.callbacks.AppDefaultLifecycleObserver;
import com.pridatra.unity.tools.callbacks.AppLifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity game: it calls the Unity-facing classes as its C# scripts do, and plays
 * Android's part (the game's manifest, alarms going off, a tap, a push, a reboot) as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    private static void print(String job, Object input, Object result) {
        System.out.println("[unity game] " + job + ": " + input + " -> " + result);
    }

    /** C# hands Java its listeners as proxies; this one prints each call. */
    @SuppressWarnings("unchecked")
    private static <T> T listener(Class<T> type, String job) {
        // Each call prints the method name and its arguments; a call with no arguments prints
        // empty, and so does one whose first argument is a LifecycleOwner, so lifecycle callbacks
        // show only their names.
        return (T) Proxy.newProxyInstance(UnityGameExample.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object first = args == null ? "" : args[0] instanceof LifecycleOwner ? "" : Arrays.toString(args);
            print(job, method.getName(), first);
            // Returning null fits only void and object results; a method with a primitive return
            // type would throw NullPointerException when called through this proxy.
            return null;
        });
    }

    private void fireAll() {
        // Fires every alarm scheduled at this moment, then idles the main looper so the broadcasts
        // they send reach their receivers.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void printPosted(String job) {
        for (Notification posted : notifications.getAllNotifications()) {
            print(job, posted.getChannelId(), posted.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Afterwards the plugin is asked to clean its notifications, so each printPosted call
        // lists what the section just before it posted.
        UnityNotification.getInstance().cleanNotifications();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(notificationManager);
        // The game's manifest: its launcher activity and the providers that start the libraries.
        ComponentName launcher = new ComponentName(app, "com.unity3d.player.UnityPlayerActivity");
        // A MAIN/LAUNCHER filter on the launcher activity lets a launch intent for the package be
        // resolved, as on an installed game.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // Creates both providers under their authorities, which runs their onCreate as app start
        // would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.pridatra.unity.androidx-startup");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.pridatra.unity.FacebookInitProvider");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        UnityNotification notification = UnityNotification.getInstance();
        // Starts the plugin with the game activity; the print then asks whether the app counts as
        // being in the foreground.
        notification.initNotification(game, true);
        print("init", "observe the game", "in foreground=" + com.pridatra.unity.notification.AppHelper.getInstance().isAppInForeground());
        // Two message groups, keyed "daily" and "event", each with one English title and text; the
        // alarms below refer to them by key.
        String messages = "[{key:'daily',messages:[{id:'m1',content:[{languageCode:'en',title:'Daily reward',content:'Your chest is ready'}]}]},"
                + "{key:'event',messages:[{id:'e1',content:[{languageCode:'en',title:'Weekend event',content:'Double coins'}]}]}]";
        notification.addMessages(messages);
        print("messages", messages, "stored");
        // Two alarms: id 1 at 12:00 with key "daily" and loop true, and id 2 at 19:30 with key
        // "event" and loop false; the print counts how many the alarm manager holds.
        String twoAlarms = "[{id:'1',hour:12,minute:0,key:'daily',loop:true,pushEvent:'push_daily',clickEvent:'click_daily',action:'chest',type:0,fcm:true,notification:0},"
                + "{id:'2',hour:19,minute:30,key:'event',loop:false,pushEvent:'push_event',clickEvent:'click_event',action:'event',type:1,fcm:false,notification:2}]";
        notification.addNotification(twoAlarms);
        print("alarms", twoAlarms, alarms.getScheduledAlarms().size() + " armed");

        // The alarms go off.
        fireAll();
        // The tap intent is read before printPosted because printPosted cleans the notifications.
        android.app.PendingIntent tap = notifications.getAllNotifications().get(0).contentIntent;
        printPosted("alarm fired");
        // Sending the content intent records an activity start, which is then built into a real
        // activity.
        tap.send();
        Intent launch = shadowOf(app).getNextStartedActivity();
        String launched = launch.getComponent().getClassName();
        Activity opened = Robolectric.buildActivity(Activity.class, launch).setup().get();
        // Hands the launch to the plugin; the print reads whether it counts as opened from a
        // notification, and the click action saved in the game's preferences, which is null if
        // none was saved.
        notification.logAppLaunch(opened);
        shadowOf(Looper.getMainLooper()).idle();
        print("tap", "launches " + launched, "opened with notification=" + notification.CheckIsOpenWithNotification(opened)
                + ", click action=" + app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", 0).getString("notification_click_action", null));
        // Cancels id 2 with mode "Always"; the printed count shows how many alarms remain.
        notification.cancelNotification("2", "Always");
        print("cancel", "alarm 2, Always", alarms.getScheduledAlarms().size() + " armed");

        // Adds id 3 at 21:00 with key "event" and the "FullScreen" style.
        notification.addNotification("3", 21, 0, "event", false, "push_pop", "click_pop", "popup", "Normal", false, "FullScreen");
        // Fires only the last scheduled alarm, taken to be the one just added.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(alarms.getScheduledAlarms().size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Unwraps the full-screen intent of the first active notification and starts it as
        // NotificationActivity, whose title view is printed.
        Intent popup = shadowOf(notificationManager.getActiveNotifications()[0].getNotification().fullScreenIntent).getSavedIntent();
        NotificationActivity shownPopup = Robolectric.buildActivity(NotificationActivity.class, popup).setup().get();
        print("full screen", "alarm 3", ((TextView) shownPopup.findViewById(R.id.tv_sdk_default_notification_title)).getText());
        notification.cleanNotifications();

        QuizNotification quiz = QuizNotification.getInstance();
        // Quiz id 9 at 8:00 with five quizzes, ids 1 to 5; getQuizMessage is then called five
        // times to show which ids it picks in turn.
        notification.addQuizNotification(game, "9", 8, 0, "quiz", true, "push_quiz", "click_quiz", "quiz", false, "[{id:1},{id:2},{id:3},{id:4},{id:5}]");
        StringBuilder picks = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            picks.append(quiz.getQuizMessage(game).id).append(' ');
        }
        // Counts one receive, and the print reads the count back.
        quiz.addQuizNotificationReceiveCount(game);
        print("quiz", "5 quizzes, 5 picks", picks + "/ received " + quiz.getQuizNotificationReceiveCount(game));

        Bundle push = new Bundle();
        push.putString(FCMService.KEY_ACTION, FCMService.ACTION_FCM_MESSAGE);
        push.putString(FCMService.KEY_MESSAGE_ID, "4");
        // The entry with id "4" and fcm true is stored first, so the push carrying message id "4"
        // has an entry to match.
        notification.addNotification("4", 20, 0, "daily", false, "push_fcm", "click_fcm", "fcm", "Normal", true, "Default");
        // Delivers the push straight to a created service; idling then lets anything it posted to
        // the main thread run.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(push));
        shadowOf(Looper.getMainLooper()).idle();
        printPosted("fcm message_id 4");

        // A boot broadcast limited to this package; idling lets the receiver run, and the count
        // shows how many alarms are armed afterwards.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        print("boot", "saved alarms armed again", alarms.getScheduledAlarms().size() + " armed, exact alarms=" + notification.canScheduleExactAlarms());

        NativeTools.saveToClipboard(game, "INVITE-42");
        print("clipboard", "INVITE-42", NativeTools.readClipboard(game));
        VibratorTools.vibrator(game, 250L);
        // Reads the vibrator's state right after a 250 ms request.
        print("vibrate", "250 ms", "vibrating=" + shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // An empty package name; the printed action shows which intent was started.
        UnityShareTools.shareToApp(game, "Beat my score!", "");
        print("share text", "no package", shadowOf(game).getNextStartedActivity().getAction());
        File shot = new File(game.getCacheDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Writes an 8×8 PNG into the cache so there is a real file to share and save.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UnityShareTools.shareImageToApp(game, shot.getPath(), "Beat my score!", "");
        // The started intent is expected to carry the share intent under EXTRA_INTENT, and the
        // printed EXTRA_STREAM is the image's Uri.
        print("share image", shot.getName(), ((Intent) shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // An atomic flag, because the save callback may run on another thread.
        AtomicBoolean saved = new AtomicBoolean();
        UnityShareTools.saveImage(game, shot.getPath(), result -> {
            print("save image", shot.getName(), "saved=" + result);
            saved.set(true);
        });
        // Polls for at most 100 × 50 ms = 5 s and idles the main looper each time, so a result
        // posted there can arrive; it stops as soon as the callback has run.
        for (int i = 0; i < 100 && !saved.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Observes the whole process's lifecycle, with a printing proxy as the listener.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppDefaultLifecycleObserver(game, listener(AppLifecycleObserver.class, "lifecycle")));

        NativeAds ads = new NativeAds(game, "native-reward-unit", NativeAdsConstants.NATIVE_AD_TYPE_FULL_SCREEN);
        ads.addCallback(listener(AdsCallback.class, "native ad"));
        ads.loadAd();
        // Shows the ad as a reward; the intent of the activity this starts is used to build
        // NativeAdsActivity.
        ads.showAd(NativeAdsConstants.TYPE_REWARD);
        org.robolectric.android.controller.ActivityController<NativeAdsActivity> adActivity =
                Robolectric.buildActivity(NativeAdsActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        NativeAdsActivity shown = adActivity.get();
        print("native ad show", "reward", ((TextView) shown.findViewById(NativeAdIds.headline)).getText());
        // Advances 6 s of main-looper time before closing, so tasks the screen posted with delays
        // up to that long run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shown.findViewById(NativeAdIds.closeButton).performClick();
        adActivity.pause().stop().destroy();
        // After the close and destroy, the print asks whether an ad is still loaded.
        print("native ad close", "close button", "loaded=" + ads.isAdLoaded());
    }
}
