/*
 * Drives NativeAds on a plain Robolectric activity that stands in for the game. Each test builds
 * an ad with loaded(), which registers one shared recorder and loads at once, so every callback
 * lands as a string in events in call order. show() calls showAd, takes the intent it started from
 * the game and runs it as a real NativeAdsActivity, so assertions can read that activity's views
 * and layout params. The tests cover load failure, closing an interstitial, the reward countdown
 * with recreation, and activities that refuse to show.
 */
package com.pridatra.helper.ads.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native ads as the game loads and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    /**
     * Host activity that each NativeAds is built on; showAd starts NativeAdsActivity from it, so
     * its shadow yields the intent.
     */
    private Activity game;
    /**
     * Callbacks in arrival order; JUnit makes a new instance per test, so each test starts with it
     * empty, and tests clear it midway to count only later events.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Turns each AdsCallback method into a fixed string; failures keep only the code, and paid
     * events keep revenue and the code argument, so "failed 1" or "paid 1000 USD" compares the
     * whole event.
     */
    private final AdsCallback recorder = new AdsCallback() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed(int code, String errorMsg) { events.add("failed " + code); }
        public void onShowFailed(int code) { events.add("show failed"); }
        public void onShowAd() { events.add("shown"); }
        public void onCloseAd() { events.add("closed"); }
        public void onEarnedReward() { events.add("reward"); }
        public void onPaidEvent(int precisionType, long revenue, String code) { events.add("paid " + revenue + " " + code); }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The recorder is registered before loadAd so the load result is caught; the ad is returned
     * whether or not the load succeeded.
     */
    private NativeAds loaded(String unitId, int showType) {
        NativeAds ads = new NativeAds(game, unitId, showType);
        ads.addCallback(recorder);
        ads.loadAd();
        return ads;
    }

    /**
     * showAd itself only starts an intent from the game; this helper takes that intent and runs
     * NativeAdsActivity through create, start and resume with it.
     */
    private ActivityController<NativeAdsActivity> show(NativeAds ads, int adType) {
        ads.showAd(adType);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(NativeAdsActivity.class, intent).setup();
    }

    /**
     * A view with this id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsAndReportsFailure() {
        // A good load reports exactly one "loaded" and exposes a media aspect ratio of 9/16, about
        // 0.5625, within 0.001.
        NativeAds ads = loaded("unit-a", NativeAdsConstants.NATIVE_AD_TYPE_FULL_SCREEN);
        assertTrue(ads.isAdLoaded());
        assertEquals(9f / 16f, ads.getNativeAd().getMediaContent().getAspectRatio(), 0.001);
        assertEquals(List.of("loaded"), events);

        // An empty unit id fails with code 1, the second event; showing that failed ad starts no
        // activity.
        NativeAds empty = loaded("", NativeAdsConstants.NATIVE_AD_TYPE_HALF_SCREEN);
        assertFalse(empty.isAdLoaded());
        assertEquals("failed 1", events.get(1));
        empty.showAd(NativeAdsConstants.TYPE_INTERSTITIAL);
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        // Removing the unit from the shared NativeAdsLoader makes isAdLoaded false, so the loaded
        // state is read from the loader each time.
        NativeAdsLoader.getInstance().removeNativeAd("unit-a");
        assertFalse(ads.isAdLoaded());
    }

    // An interstitial, closed by its button
    @Test
    public void showsAnInterstitialUntilClosed() {
        NativeAds ads = loaded("unit-b", NativeAdsConstants.NATIVE_AD_TYPE_FULL_SCREEN);
        ActivityController<NativeAdsActivity> controller = show(ads, NativeAdsConstants.TYPE_INTERSTITIAL);
        NativeAdsActivity activity = controller.get();
        // The views are filled from the unit's ad, and an interstitial hides the timer.
        assertEquals("Headline of unit-b", text(activity, NativeAdIds.headline));
        assertEquals("Body of unit-b", text(activity, NativeAdIds.body));
        assertEquals("Open", text(activity, NativeAdIds.callToAction));
        assertEquals(View.GONE, activity.findViewById(NativeAdIds.timer).getVisibility());
        // After the load, showing reports "shown" and then one paid event of 1000 USD.
        assertEquals(List.of("loaded", "shown", "paid 1000 USD"), events);

        // The media height scales with screen width: on a 1080-pixel-wide screen (int)(1080 /
        // 1080f * 1456) is 1456, while the bottom margin stays 72 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams media = (FrameLayout.LayoutParams) activity.findViewById(NativeAdIds.mediaView).getLayoutParams();
        assertEquals((int) (width / 1080f * 1456), media.height);
        assertEquals(72, media.bottomMargin);

        // The close button finishes the activity and destroys the ad at once; "closed" is only
        // expected as the last event after pause, stop and destroy.
        activity.findViewById(NativeAdIds.closeButton).performClick();
        assertTrue(activity.isFinishing());
        assertFalse("closing destroys the ad", ads.isAdLoaded());
        controller.pause().stop().destroy();
        assertEquals("closed", events.get(events.size() - 1));
    }

    // A half-screen reward with its countdown
    @Test
    public void rewardsAfterTheCountdown() {
        NativeAds ads = loaded("unit-c", NativeAdsConstants.NATIVE_AD_TYPE_HALF_SCREEN);
        NativeAdsActivity activity = show(ads, NativeAdsConstants.TYPE_REWARD).get();
        // A reward hides the close button and starts its timer text at 5.
        View close = activity.findViewById(NativeAdIds.closeButton);
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("5", text(activity, NativeAdIds.timer));

        // Half-screen media is width divided by 16/9: on a 1080-pixel screen that is 607.5,
        // truncated to 607. The container starts at that height as its top margin and is 600 *
        // width / 1080 tall, and the call to action is 940 * width / 1080 wide.
        float width = activity.getResources().getDisplayMetrics().widthPixels;
        float mediaHeight = width / (16f / 9f);
        assertEquals((int) mediaHeight, activity.findViewById(NativeAdIds.mediaView).getLayoutParams().height);
        FrameLayout.LayoutParams container = (FrameLayout.LayoutParams) activity.findViewById(NativeAdIds.container).getLayoutParams();
        assertEquals((int) (600 * width / 1080), container.height);
        assertEquals((int) mediaHeight, container.topMargin);
        LinearLayout.LayoutParams action = (LinearLayout.LayoutParams) activity.findViewById(NativeAdIds.callToAction).getLayoutParams();
        assertEquals((int) (940 * width / 1080), action.width);

        // Three seconds of main-looper time do not earn the reward; six do, and the close button
        // then shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(events.contains("reward"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.contains("reward"));
        assertEquals(View.VISIBLE, close.getVisibility());

        // recreated during the countdown (a rotation): the reward comes once, from the new one
        events.clear();
        // Showing again launches a fresh activity; recreate tears it down two seconds in, and a
        // single reward after ten more seconds means the torn-down instance's countdown pays
        // nothing.
        ActivityController<NativeAdsActivity> rotated = show(ads, NativeAdsConstants.TYPE_REWARD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, events.stream().filter("reward"::equals).count());
    }

    // What the activity refuses, and an ad without an icon
    @Test
    public void finishesWithoutAShowableAdAndHidesAMissingIcon() {
        // With no extras, or with a unit id that was never loaded, NativeAdsActivity finishes
        // during setup.
        assertTrue(Robolectric.buildActivity(NativeAdsActivity.class, new Intent()).setup().get().isFinishing());
        Intent unknown = new Intent().putExtra(NativeAdsConstants.EXTRA_AD_UNIT_ID, "never-made").putExtra(NativeAdsConstants.EXTRA_AD_TYPE, 1);
        assertTrue(Robolectric.buildActivity(NativeAdsActivity.class, unknown).setup().get().isFinishing());

        NativeAds ads = loaded("unit-d", NativeAdsConstants.NATIVE_AD_TYPE_HALF_SCREEN);
        // The private mNativeAd is swapped for an ad whose getIcon returns null; the activity
        // still shows it and hides the icon view.
        ReflectionHelpers.setField(ads, "mNativeAd", new NativeAd("unit-d", new NativeAdOptions.Builder().build(), new AdListener() {
        }) {
            @Override
            public Image getIcon() {
                return null;
            }
        });
        NativeAdsActivity activity = show(ads, NativeAdsConstants.TYPE_INTERSTITIAL).get();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(NativeAdIds.icon).getVisibility());

        // After destroyAd the ad is not loaded, and a later loadAd sends nothing to the recorder,
        // so destroying also drops the callbacks.
        ads.destroyAd();
        assertFalse(ads.isAdLoaded());
        events.clear();
        ads.loadAd();
        assertTrue("a destroyed ad reports to no one", events.isEmpty());
    }
}
