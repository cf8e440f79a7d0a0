/*
 * Runs an app's use of the placement screens and utilities under Robolectric and prints what each
 * step shows; nothing is asserted. A hand-built PlacementConfig goes into the PlacementRegistry
 * singleton first, so every screen opened afterwards by placement id finds its page there. The two
 * activities, the fragment and the service are then driven through their lifecycles. The run ends
 * with logging, posting to the UI thread, the SQL helpers, the HashCache and the type factory.
 */
package host;

import ai.pelvovik.common.util.SQLUtils;
import ai.pelvovik.common.util.ThreadManager;
import ai.pelvovik.common.util.log.DevLog;
import ai.pelvovik.common.util.log.LogSettings;
import ai.pelvovik.common.util.log.SLog;
import ai.pelvovik.component.GSecActivity;
import ai.pelvovik.component.GService;
import ai.pelvovik.component.GWebActivity;
import ai.pelvovik.component.GWebFragment;
import ai.pelvovik.sdk.code.PlacementConfig;
import ai.pelvovik.sdk.code.PlacementInfo;
import ai.pelvovik.sdk.code.PlacementRegistry;
import ai.pelvovik.sdk.code.TaskService;
import ai.pelvovik.sdk.code.WebViewController;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import app.collections.HashCache;
import app.types.TypeFactoryKt;
import factory.TypeFactoryContext;
import meta.Classifier;
import meta.TypeArgument;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays an Android app that uses the PelvoVik components: it loads the placements, opens them,
 * and uses the utilities; then a few lines for the two small libraries.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    private static void print(String job, Object input, Object result) {
        System.out.println("[app] " + job + ": " + input + " -> " + result);
    }

    /**
     * The screen's root view must hold its WebView as the first child; anything else there throws
     * ClassCastException.
     */
    private static WebView webViewIn(ViewGroup rootView) {
        return (WebView) rootView.getChildAt(0);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlacementConfig config = new PlacementConfig();
        // Set directly into the registry singleton, so lookups for "daily_offer" and "reward_wall"
        // return these entries and any other id returns null.
        config.placements = new HashMap<>();
        config.placements.put("daily_offer", new PlacementInfo(1, "https://pelvovik.test/daily_offer"));
        config.placements.put("reward_wall", new PlacementInfo(2, "https://pelvovik.test/reward_wall"));
        PlacementRegistry.InstanceHolder.instance.config = config;

        // The placement id travels as an intent extra under the controller's key.
        Intent offer = new Intent(app, GWebActivity.class).putExtra(WebViewController.EXTRA_PLACEMENT_ID, "daily_offer");
        ActivityController<GWebActivity> web = Robolectric.buildActivity(GWebActivity.class, offer).setup();
        // Walks from the content root to the screen's root view and then to its first child to
        // reach the WebView; the printed URL should be the placement's url.
        WebView offerView = webViewIn((ViewGroup) ((ViewGroup) web.get().findViewById(android.R.id.content)).getChildAt(0));
        print("GWebActivity", "daily_offer", shadowOf(offerView).getLastLoadedUrl());
        // The web view has no pages in its history, so back is expected to finish the activity,
        // which isFinishing then shows.
        web.get().onBackPressed();
        print("GWebActivity back", "no web history", "finishing=" + web.get().isFinishing());
        // Drives the lifecycle down to destroy, then checks whether destroy was called on the
        // WebView.
        web.pause().stop().destroy();
        print("GWebActivity destroyed", "daily_offer", "web view destroyed=" + shadowOf(offerView).wasDestroyCalled());

        // This intent carries no "DestroyWebView" extra, so a flag read from it with
        // getBooleanExtra defaults to false.
        Intent wall = new Intent(app, GSecActivity.class).putExtra(WebViewController.EXTRA_PLACEMENT_ID, "reward_wall");
        ActivityController<GSecActivity> sec = Robolectric.buildActivity(GSecActivity.class, wall).setup();
        WebView wallView = webViewIn((ViewGroup) ((ViewGroup) sec.get().findViewById(android.R.id.content)).getChildAt(0));
        print("GSecActivity", "reward_wall", shadowOf(wallView).getLastLoadedUrl());
        // After destroy, the print reports reload calls instead of destruction.
        sec.pause().stop().destroy();
        print("GSecActivity destroyed", "reward_wall", "kept for reuse, reloads=" + shadowOf(wallView).getReloadInvocations());

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        GWebFragment fragment = GWebFragment.newInstance("daily_offer");
        // commitNow runs the transaction at once, so fragment.getView() is ready on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        print("GWebFragment", "daily_offer", shadowOf(webViewIn((ViewGroup) fragment.getView())).getLastLoadedUrl());

        // The user has granted usage access in the settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Usage access is granted just above this call; Robolectric only records the service start
        // and does not run the service.
        GService.startServiceTask(app);
        Intent started = shadowOf(app).getNextStartedService();
        // The recorded intent is used to create and start the service by hand, with flags 0 and
        // start id 1; the task's start count then shows whether it ran.
        Robolectric.buildService(GService.class, started).create().startCommand(0, 1);
        print("GService.startServiceTask", "usage access granted", started.getAction() + ", task starts=" + TaskService.InstanceHolder.instance.getStartCount());

        // Clears earlier entries so only this section's log lines are read.
        ShadowLog.clear();
        LogSettings.setDebugEnabled(true);
        SLog.logI("shown with debug");
        // With only debug on, this DevLog line is expected to stay out; once su debug is on, the
        // next one is expected to appear.
        DevLog.logI("hidden without su debug");
        LogSettings.setSuDebug(true);
        DevLog.logI("shown with su debug");
        StringBuilder logged = new StringBuilder();
        // Only entries under this one tag are collected; lines under other tags do not show in the
        // printout.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PelvoVik.DevLog")) {
            logged.append('"').append(item.msg).append("\" ");
        }
        print("logging", "debug, then su debug", logged);

        // Posts from a worker thread; join makes sure the post is queued before the main looper is
        // advanced, and the task runs only then.
        Thread worker = new Thread(() -> ThreadManager.getInstance().runOnUiThread(
                () -> print("ThreadManager", "posted from a worker", "ran on main=" + ThreadManager.getInstance().isMainThread())));
        worker.start();
        worker.join();
        ThreadManager.getInstance().runOnUiThreadDelayed(() -> print("ThreadManager", "delayed 200 ms", "ran"), 200);
        // Advancing the clock by exactly 200 ms makes the delayed task due, so both queued prints
        // run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Bundle row = new Bundle();
        row.putString("name", "ruby");
        row.putInt("count", 3);
        row.putBoolean("rare", true);
        // A String, an int and a boolean go in, to show how each type lands in ContentValues.
        print("SQLUtils", row, SQLUtils.getContentValues(row));
        MatrixCursor cursor = new MatrixCursor(new String[]{"count", "weight"});
        cursor.addRow(new Object[]{3, 1.25});
        // A cursor starts before its first row, so it must be moved there before columns 0 and 1
        // (3 and 1.25) can be read.
        cursor.moveToFirst();
        print("SQLUtils", "cursor row", SQLUtils.getCursorValue(Cursor.FIELD_TYPE_INTEGER, cursor, 0) + ", "
                + SQLUtils.getCursorValue(Cursor.FIELD_TYPE_FLOAT, cursor, 1));

        HashCache<String, Integer> scores = new HashCache<>();
        scores.putIfAbsent("ann", 10);
        scores.putIfAbsent("bob", 7);
        scores.putIfAbsent("cid", 12);
        // Takes one entry and then removes "bob" outside the iterator; the second next() shows how
        // the iterator copes, and which entry it yields depends on iteration order.
        java.util.Iterator<java.util.Map.Entry<String, Integer>> it = scores.iterator();
        it.next();
        scores.remove("bob");
        print("HashCache", "remove bob while iterating", "next=" + it.next() + ", map=" + scores + ", before cid=" + scores.getEntry("cid"));

        // The second argument matches how many type arguments each name is given below: two for
        // Map, none for String.
        Classifier<Object> map = new Classifier<>("Map", 2);
        Classifier<Object> string = new Classifier<>("String", 0);
        TypeFactoryContext context = new TypeFactoryContext(Arrays.asList(map, string));
        // Map with a String argument and a nameless one flagged true, which the label writes as *;
        // both the plain type and the star-projected type are printed.
        TypeArgument mapOfStrings = new TypeArgument("Map", Arrays.asList(new TypeArgument("String", null, false), new TypeArgument(null, null, true)), false);
        print("TypeFactoryKt", "Map<String, *>", TypeFactoryKt.createSimpleType(context, mapOfStrings)
                + ", star projected " + TypeFactoryKt.createStarProjectedType(context, mapOfStrings));
    }
}
