/*
 * Robolectric tests that call the game-facing tools (clipboard, vibrator, sharing, gallery save
 * and lifecycle forwarding) and check their effects through shadow system services. Before each
 * test, setUp gives a fresh application, a running Activity and the vibrator's shadow. Helpers
 * register fake installed packages and write a small PNG to the cache. Started intents are read
 * back from the Activity's shadow, one per share call and in call order. Gallery saves finish
 * later, so those tests poll while idling the main looper until a callback or toast appears.
 */
package com.pridatra.unity.tools;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.internal.FacebookInitProvider;
import com.pridatra.unity.tools.callbacks.AppDefaultLifecycleObserver;
import com.pridatra.unity.tools.callbacks.AppLifecycleObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tools as the game calls them: clipboard, vibrator, sharing and lifecycle events.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityToolsTest {
    /**
     * Rebuilt by setUp before every test; the tests read results through these and their shadows
     * rather than through real device services.
     */
    private Application app;
    private Activity game;
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the Activity through create, start and resume, so it can start activities
        // and its shadow records each started intent for getNextStartedActivity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow records the last vibrate call (duration, pattern, repeat) and cancellation,
        // and lets a test switch hasVibrator and hasAmplitudeControl.
        vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * A PackageInfo holding only the name is enough for the share tools to see the package as
     * installed; without it shareToApp returns false and starts nothing.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Every call rewrites the same cache file with a 4x4 ARGB PNG at quality 100, so each save or
     * share gets a complete, readable image.
     */
    private File image() throws Exception {
        File file = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void clipboardSavesAndReads() {
        // Reading before anything is saved gives "" rather than null.
        assertEquals("", NativeTools.readClipboard(game));
        NativeTools.saveToClipboard(game, "code-123");
        // Read through the application rather than the Activity, showing that both contexts reach
        // the same system clipboard.
        assertEquals("code-123", NativeTools.readClipboard(app));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        NativeTools.saveToClipboard(game, "");
        assertEquals("", NativeTools.readClipboard(game));
        // A URI-only clip has an item but no text, which readClipboard also turns into "".
        clipboard.setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/external/images/1")));
        assertEquals("a clip with no text reads as empty", "", NativeTools.readClipboard(game));
    }

    @Test
    public void vibrations() {
        VibratorTools.vibrator(game, 120L);
        assertTrue(vibrator.isVibrating());
        assertEquals(120, vibrator.getMilliseconds());
        // Duration plus amplitude 200; the shadow records only the duration, so just 80 is
        // checked.
        VibratorTools.vibrator(game, 80L, 200);
        assertEquals(80, vibrator.getMilliseconds());
        // A predefined effect id: the shadow offers nothing to assert, so this only checks that
        // the call goes through.
        VibratorTools.vibrator(game, VibrationEffect.EFFECT_CLICK);
        // Repeat -1 plays the pattern once; the shadow keeps the pattern and repeat exactly as
        // given.
        VibratorTools.vibrator(game, new long[]{0, 100, 50, 100}, -1);
        assertArrayEquals(new long[]{0, 100, 50, 100}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        // A repeat of 1 restarts from index 1 of the timings; the amplitudes are not asserted.
        VibratorTools.vibrator(game, new long[]{10, 20}, new int[]{0, 255}, 1);
        assertArrayEquals(new long[]{10, 20}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());
        VibratorTools.cancel(game);
        assertTrue(vibrator.isCancelled());
        assertFalse(vibrator.isVibrating());

        vibrator.setHasAmplitudeControl(true);
        assertTrue(VibratorTools.hasAmplitudeControl(game));
        vibrator.setHasVibrator(false);
        assertFalse(VibratorTools.hasVibrator(game));
        // The earlier cancel left the vibrator stopped, so isVibrating still being false shows the
        // call did nothing once hasVibrator reports false.
        VibratorTools.vibrator(game, 300L);
        assertFalse("no vibrator, no vibration", vibrator.isVibrating());
    }

    // Text, email and SMS
    @Test
    public void sharesTextEmailAndSms() {
        assertFalse("not installed", UnityShareTools.shareToApp(game, "join me", "com.whatsapp"));
        assertNull(shadowOf(game).getNextStartedActivity());
        install("com.whatsapp");
        assertTrue(UnityShareTools.shareToApp(game, "join me", "com.whatsapp"));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("join me", sent.getStringExtra(Intent.EXTRA_TEXT));
        // An empty package name gives a chooser, with the plain send intent carried inside as
        // EXTRA_INTENT.
        assertTrue(UnityShareTools.shareToApp(game, "join me", ""));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("join me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        UnityShareTools.shareToEmail(game, "mail body");
        Intent email = shadowOf(game).getNextStartedActivity();
        assertEquals("plain/text", email.getType());
        assertEquals("mail body", email.getStringExtra(Intent.EXTRA_TEXT));
        UnityShareTools.shareToSMS(game, "sms body");
        Intent sms = shadowOf(game).getNextStartedActivity();
        // SMS goes to an "smsto:" URI with no number, with the text in the "sms_body" extra.
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertEquals("sms body", sms.getStringExtra("sms_body"));
    }

    // An image through the FileProvider, and to Facebook
    @Test
    public void sharesImagesThroughTheFileProvider() throws Exception {
        File file = image();
        install("com.instagram.android");
        assertTrue(UnityShareTools.shareImageToApp(game, file.getPath(), "my score", "com.instagram.android"));
        Intent sent = shadowOf(game).getNextStartedActivity();
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the test application's id plus ".fileprovider", matching the manifest
        // placeholder checked below.
        assertEquals("com.pridatra.unity.fileprovider", uri.getAuthority());
        assertEquals("my score", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant and the ClipData carrying the same URI together let the receiving app
        // open the image.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(uri, sent.getClipData().getItemAt(0).getUri());
        // Built from the declared ProviderInfo so the provider gets its meta-data paths; the
        // resolver can then open the URI, and the byte count matching the file proves the URI
        // points at it.
        ProviderInfo declared = app.getPackageManager().getProviderInfo(new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(FileProvider.class).create(declared);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
        assertFalse(UnityShareTools.shareImageToApp(game, file.getPath(), "my score", "com.missing.app"));
        // Merged into a game, the provider takes the game's package, which ShareUtils asks for.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        assertTrue(manifest.contains("android:authorities=\"${applicationId}.fileprovider\""));

        // The host's Facebook provider starts the SDK; without the Facebook app the dialog
        // reports through FacebookActivity.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.pridatra.unity.FacebookInitProvider");
        install("com.facebook.katana");
        assertTrue(UnityShareTools.shareImageToApp(game, file.getPath(), "caption", "com.facebook.katana"));
        // Facebook sharing is started for a result, so it is read from the for-result queue rather
        // than getNextStartedActivity.
        Intent facebook = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 seconds), idling the main looper each round so
     * posted callbacks run; if nothing arrives, the null unboxes to a NullPointerException and the
     * test fails.
     */
    private boolean awaitSaved(AtomicReference<Boolean> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    // The gallery save, with and without a callback
    @Test
    public void savesImagesToTheGallery() throws Exception {
        AtomicReference<Boolean> saved = new AtomicReference<>();
        UnityShareTools.saveImage(game, image().getPath(), saved::set);
        assertTrue(awaitSaved(saved));

        // With no callback, success shows up only as a toast, so the loop below waits for one the
        // same way awaitSaved waits.
        UnityShareTools.saveImage(game, image().getPath());
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Succeed", ShadowToast.getTextOfLatestToast());

        // Cleared so that a late result from an earlier save cannot pass as one from this call.
        saved.set(null);
        // An application context is not an Activity, so after 200 ms and one looper idle the
        // callback has still not been called.
        UnityShareTools.saveImage(app, image().getPath(), saved::set);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a non-Activity context saves nothing", saved.get());
    }

    @Test
    public void lifecycleEventsReachTheGamesObserver() {
        List<String> events = new ArrayList<>();
        // Each hook appends its event name, so the list shows the order and how often events
        // arrived.
        AppLifecycleObserver recorder = new AppLifecycleObserver() {
            public void onCreate(LifecycleOwner owner) { events.add("create"); }
            public void onStart(LifecycleOwner owner) { events.add("start"); }
            public void onResume(LifecycleOwner owner) { events.add("resume"); }
            public void onPause(LifecycleOwner owner) { events.add("pause"); }
            public void onStop(LifecycleOwner owner) { events.add("stop"); }
            public void onDestroy(LifecycleOwner owner) { events.add("destroy"); }
        };
        // Built without setup so the observers are registered before create and see every event.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.getLifecycle().addObserver(new AppDefaultLifecycleObserver(activity, recorder));
        // Both observers share the recorder, yet each event is expected exactly once, so between
        // them the pair forwards each event only once.
        activity.getLifecycle().addObserver(new AppDefaultLifecycleObserver(null, recorder));
        // setup() covers create, start and resume; the remaining calls drive pause, stop and
        // destroy in order.
        controller.setup().pause().stop().destroy();
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "destroy"), events);
    }
}
