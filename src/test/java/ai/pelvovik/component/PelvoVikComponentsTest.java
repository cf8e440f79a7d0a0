/*
 * Robolectric tests that start the web activity, the secondary web activity, the web fragment and
 * the background service as an app would, and that check the log switches, the UI-thread helper
 * and the SQL helpers. Before each test, setUp writes two placements into the singleton placement
 * registry: "offer" with type 1 and "wall" with type 2. It also installs a web callback that
 * appends "loaded <id>" and "back <id>" lines to told, so the tests can assert the order of page
 * and back events. Each activity is launched with an intent built by open, and webViewOf then digs
 * the web view the activity added out of its content view.
 */
package ai.pelvovik.component;

import ai.pelvovik.common.util.SQLUtils;
import ai.pelvovik.common.util.ThreadManager;
import ai.pelvovik.common.util.log.DevLog;
import ai.pelvovik.common.util.log.LogSettings;
import ai.pelvovik.common.util.log.SLog;
import ai.pelvovik.sdk.code.PlacementConfig;
import ai.pelvovik.sdk.code.PlacementInfo;
import ai.pelvovik.sdk.code.PlacementRegistry;
import ai.pelvovik.sdk.code.SecViewController;
import ai.pelvovik.sdk.code.TaskService;
import ai.pelvovik.sdk.code.WebController;
import ai.pelvovik.sdk.code.WebRegistry;
import ai.pelvovik.sdk.code.WebViewController;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PelvoVik components as an app starts them, with the placements the host loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PelvoVikComponentsTest {
    /**
     * The Robolectric application, used as the context for the service checks, the app-ops mode
     * and the web registry lookup.
     */
    private Application app;
    /**
     * Callback events in arrival order; JUnit makes a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh config replaces whatever placements an earlier test left in the registry, since
        // the registry is a process-wide singleton written field by field.
        PlacementConfig config = new PlacementConfig();
        config.placements = new HashMap<>();
        config.placements.put("offer", new PlacementInfo(1, "https://pelvovik.test/offer"));
        config.placements.put("wall", new PlacementInfo(2, "https://pelvovik.test/wall"));
        // Components read placements from this singleton, so it has to be set before any activity
        // or fragment is built.
        PlacementRegistry.InstanceHolder.instance.config = config;
        // The callback is also held by a singleton; overwriting it here points every component's
        // page and back reports at this test's told list.
        WebRegistry.InstanceHolder.instance.callback = new WebController.Callback() {
            @Override
            public void onPageLoaded(String placementId) {
                told.add("loaded " + placementId);
            }

            @Override
            public void onActivityBackPressed(String placementId) {
                told.add("back " + placementId);
            }
        };
    }

    /**
     * The placement id travels as an intent extra; the same helper feeds GSecActivity and
     * SecViewController.handleIntent, which read the same extra.
     */
    private static Intent open(Class<?> activity, String placementId) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(WebViewController.EXTRA_PLACEMENT_ID, placementId);
    }

    /**
     * This assumes the activity's content view has a FrameLayout as its first child and puts the
     * web view first inside it; an empty root, as with an unknown placement, yields null.
     */
    private static WebView webViewOf(android.app.Activity activity) {
        FrameLayout rootView = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return rootView.getChildCount() == 0 ? null : (WebView) rootView.getChildAt(0);
    }

    // GWebActivity
    @Test
    public void webActivityShowsThePlacementAndGoesBackThroughHistory() {
        // setup() drives create, start and resume, so the web view has already been asked to load
        // the placement URL and to resume.
        ActivityController<GWebActivity> controller = Robolectric.buildActivity(GWebActivity.class, open(GWebActivity.class, "offer")).setup();
        WebView webView = webViewOf(controller.get());
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://pelvovik.test/offer", shadow.getLastLoadedUrl());
        // The page-finished callback is called by hand with the last loaded URL; the component
        // then reports "loaded offer" through the registry callback.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertEquals(List.of("loaded offer"), told);
        assertTrue(shadow.wasOnResumeCalled());
        // Pausing the activity is expected to pause the web view, just as resuming it resumed the
        // web view.
        controller.pause();
        assertTrue(shadow.wasOnPauseCalled());

        // the page asks for a file; the activity's result is handed back to it
        Uri[][] chosen = new Uri[1][];
        // The activity is expected to launch the chooser intent from createIntent for a result;
        // the other params are only there to satisfy the abstract class.
        shadow.getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // The request code the activity used must be passed back unchanged, or the pending chooser
        // callback would not receive the result.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // A RESULT_OK result carrying one data URI is expected to reach the page as a one-element
        // array holding that URI.
        controller.get().onActivityResult(request.requestCode, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, chosen[0]);

        // With web history available and the default extras, the test expects one back press to
        // call goBack once, finish the activity and report "back offer" as the second event.
        shadow.setCanGoBack(true);
        controller.get().onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(controller.get().isFinishing());
        assertEquals("back offer", told.get(1));
        // Tearing the activity down is expected to destroy its web view as well.
        controller.stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
    }

    // The back rules and an unknown placement
    @Test
    public void backRulesAndUnknownPlacements() {
        // With activity back disabled, a back press only goes back in the web history and the
        // activity stays open.
        Intent intent = open(GWebActivity.class, "wall").putExtra(WebViewController.EXTRA_ALLOW_ACTIVITY_BACK, false);
        GWebActivity kept = Robolectric.buildActivity(GWebActivity.class, intent).setup().get();
        shadowOf(webViewOf(kept)).setCanGoBack(true);
        kept.onBackPressed();
        assertEquals(1, shadowOf(webViewOf(kept)).getGoBackInvocations());
        assertFalse(kept.isFinishing());

        // The same intent is reused with both extras changed: skipping web back leaves goBack
        // uncalled even though history exists, and the activity then finishes.
        intent.putExtra(WebViewController.EXTRA_SKIP_WEB_BACK, true).putExtra(WebViewController.EXTRA_ALLOW_ACTIVITY_BACK, true);
        GWebActivity skipping = Robolectric.buildActivity(GWebActivity.class, intent).setup().get();
        shadowOf(webViewOf(skipping)).setCanGoBack(true);
        skipping.onBackPressed();
        assertEquals(0, shadowOf(webViewOf(skipping)).getGoBackInvocations());
        assertTrue(skipping.isFinishing());

        // An unknown placement adds no web view, and back then simply finishes the activity.
        GWebActivity unknown = Robolectric.buildActivity(GWebActivity.class, open(GWebActivity.class, "nope")).setup().get();
        assertNull(webViewOf(unknown));
        unknown.onBackPressed();
        assertTrue(unknown.isFinishing());
        // The controller is driven directly with intents: an unknown id leaves placementType at 0,
        // and "wall" yields its registered type 2.
        SecViewController sec = new SecViewController(unknown, false);
        sec.handleIntent(open(GSecActivity.class, "nope"));
        assertEquals(0, sec.placementType);
        sec.handleIntent(open(GSecActivity.class, "wall"));
        assertEquals(2, sec.placementType);
    }

    // GSecActivity recycles, or destroys when asked
    @Test
    public void secActivityRecyclesOrDestroysTheWebView() {
        // The secondary activity loads the "wall" URL into a web view taken from the web registry.
        ActivityController<GSecActivity> first = Robolectric.buildActivity(GSecActivity.class, open(GSecActivity.class, "wall")).setup();
        WebView webView = webViewOf(first.get());
        assertEquals("https://pelvovik.test/wall", shadowOf(webView).getLastLoadedUrl());
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        // After full teardown, the web view is expected to be reloaded once and kept alive rather
        // than destroyed, so the next activity for "wall" can reuse it.
        first.pause().stop().destroy();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(shadowOf(webView).wasDestroyCalled());

        // EXTRA_DESTROY_WEB_VIEW asks the next teardown to destroy the web view instead of
        // recycling it.
        Intent destroy = open(GSecActivity.class, "wall").putExtra(SecViewController.EXTRA_DESTROY_WEB_VIEW, true);
        ActivityController<GSecActivity> second = Robolectric.buildActivity(GSecActivity.class, destroy).setup();
        // The recycled instance from the first activity is handed to the second one.
        assertSame("the recycled web view is reused", webView, webViewOf(second.get()));
        // This time the web view is destroyed, and the registry is expected to build a new one on
        // the next lookup for "wall".
        second.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        WebController fresh = WebRegistry.InstanceHolder.instance.get(app, "wall");
        assertNotSame(webView, fresh.getWebView());
    }

    // GWebFragment
    @Test
    public void webFragmentShowsThePlacementInsideAnActivity() {
        // A bare FragmentActivity is used as host; commitNow attaches the fragment synchronously,
        // so its view exists before the asserts run.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GWebFragment.newInstance("offer")).commitNow();
        GWebFragment fragment = (GWebFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        // The fragment's root view is a ViewGroup whose first child is the web view.
        WebView webView = (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("https://pelvovik.test/offer", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        // Host lifecycle steps reach the web view through the fragment: pause pauses it and
        // destroy destroys it.
        host.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        host.stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void serviceTaskStartsOnlyWithUsageAccess() {
        // The shadow app-ops manager decides what the usage-stats check sees.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // A null context is expected to be ignored without throwing, and MODE_DEFAULT counts as no
        // usage access, so no service is started.
        GService.startServiceTask(null);
        GService.startServiceTask(app);
        assertNull("no usage access", shadowOf(app).getNextStartedService());

        // Once usage access is MODE_ALLOWED, the service is started with ACTION_START_TASK, and
        // exactly one receiver for ACTION_USER_PRESENT is registered.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        GService.startServiceTask(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GService.ACTION_START_TASK, started.getAction());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).size());

        // TaskService is a singleton whose count carries over between tests, so the check is made
        // against a baseline.
        int before = TaskService.InstanceHolder.instance.getStartCount();
        // Only a start command carrying ACTION_START_TASK starts the task; a null intent or
        // another action leaves the count unchanged.
        GService service = Robolectric.buildService(GService.class, started).create().startCommand(0, 1).get();
        assertEquals(before + 1, TaskService.InstanceHolder.instance.getStartCount());
        service.onStartCommand(null, 0, 2);
        service.onStartCommand(new Intent("other"), 0, 3);
        assertEquals(before + 1, TaskService.InstanceHolder.instance.getStartCount());

        // The broadcast is delivered on the main looper, so idling it lets the receiver start the
        // service again.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GService.ACTION_START_TASK, shadowOf(app).getNextStartedService().getAction());
        // A repeat start must not register a second USER_PRESENT receiver.
        GService.startServiceTask(app);
        assertEquals("registered once", 1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).size());
    }

    @Test
    public void logSwitchesGateDevLogAndSLog() {
        // The test expects SLog to print when either the debug flag or the su flag is on, and
        // DevLog to print only when the su flag is on; both write under the tag read below.
        LogSettings.setDebugEnabled(false);
        LogSettings.setSuDebug(false);
        SLog.logI("hidden");
        DevLog.logI("hidden");
        LogSettings.setDebugEnabled(true);
        SLog.logI("slog on");
        DevLog.logI("dev still off");
        assertTrue(LogSettings.isDebugEnabled());
        assertFalse(LogSettings.isDevDebugEnabled());
        LogSettings.setDebugEnabled(false);
        LogSettings.setSuDebug(true);
        // With a throwable, the message becomes the text, then ": ", then the throwable's message,
        // which gives "dev on: why".
        DevLog.logW("dev on", new IllegalStateException("why"));
        SLog.logE("slog by su");
        // isDebugEnabled reports true while the su flag is on, even with the debug flag off.
        assertTrue(LogSettings.isDebugEnabled());
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PelvoVik.DevLog")) {
            lines.add(item.msg);
        }
        assertEquals(List.of("slog on", "dev on: why", "slog by su"), lines);
        // LogSettings is static, so the su flag is cleared to keep it from leaking into later
        // tests.
        LogSettings.setSuDebug(false);
    }

    @Test
    public void threadManagerRunsOnTheUiThread() throws Exception {
        ThreadManager.IThreadManager threads = ThreadManager.getInstance();
        List<String> ran = new ArrayList<>();
        // Called on the main thread, runOnUiThread runs the task synchronously.
        threads.runOnUiThread(() -> ran.add("at once"));
        assertEquals(List.of("at once"), ran);
        boolean[] onMain = new boolean[1];
        // From a worker thread, isMainThread is false and both tasks are posted to the main
        // handler instead of run.
        Thread worker = new Thread(() -> {
            onMain[0] = threads.isMainThread();
            threads.runOnUiThread(() -> ran.add("posted " + threads.isMainThread()));
            threads.runOnUiThreadDelayed(() -> ran.add("delayed"), 500);
        });
        worker.start();
        worker.join();
        assertFalse(onMain[0]);
        // Nothing posted from the worker has run until the main looper is idled.
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The posted task runs on the main thread, so its isMainThread check records true.
        assertEquals(List.of("at once", "posted true"), ran);
        // Advancing the paused main looper by 500 ms releases the delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("delayed", ran.get(2));
        assertSame(Looper.getMainLooper(), threads.getMainHandler().getLooper());
    }

    @Test
    public void sqlValuesFromBundlesAndCursors() {
        // A null bundle gives null rather than empty ContentValues.
        assertNull(SQLUtils.getContentValues(null));
        Bundle params = new Bundle();
        params.putString("s", "text");
        params.putInt("i", 7);
        params.putLong("l", 8L);
        params.putDouble("d", 1.5);
        params.putBoolean("b", true);
        params.putByteArray("bytes", new byte[]{1, 2});
        // A null string still produces a key, whose value is null.
        params.putString("none", null);
        params.putStringArrayList("list", new ArrayList<>(Arrays.asList("x", "y")));
        // All eight keys are copied with their types kept; the string list is stored as its
        // toString text, "[x, y]".
        ContentValues values = SQLUtils.getContentValues(params);
        assertEquals(8, values.size());
        assertEquals("text", values.getAsString("s"));
        assertEquals(Integer.valueOf(7), values.get("i"));
        assertEquals(Long.valueOf(8L), values.get("l"));
        assertEquals(1.5, (Double) values.get("d"), 0);
        assertEquals(Boolean.TRUE, values.get("b"));
        assertArrayEquals(new byte[]{1, 2}, values.getAsByteArray("bytes"));
        assertTrue(values.containsKey("none") && values.get("none") == null);
        assertEquals("[x, y]", values.get("list"));

        // getCursorValue chooses the getter from the field-type constant passed in, here matched
        // to each column's stored value.
        MatrixCursor cursor = new MatrixCursor(new String[]{"i", "f", "s", "b", "n"});
        cursor.addRow(new Object[]{3L, 2.5f, "word", new byte[]{9}, null});
        cursor.moveToFirst();
        assertEquals(3L, SQLUtils.getCursorValue(Cursor.FIELD_TYPE_INTEGER, cursor, 0));
        assertEquals(2.5f, SQLUtils.getCursorValue(Cursor.FIELD_TYPE_FLOAT, cursor, 1));
        assertEquals("word", SQLUtils.getCursorValue(Cursor.FIELD_TYPE_STRING, cursor, 2));
        assertArrayEquals(new byte[]{9}, (byte[]) SQLUtils.getCursorValue(Cursor.FIELD_TYPE_BLOB, cursor, 3));
        // FIELD_TYPE_NULL yields null for the null column.
        assertNull(SQLUtils.getCursorValue(Cursor.FIELD_TYPE_NULL, cursor, 4));
    }
}
