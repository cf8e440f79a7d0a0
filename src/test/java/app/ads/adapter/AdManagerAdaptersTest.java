/*
 * Robolectric tests of the Ad Manager mediation adapter and its native mapper, driven the way the
 * Mobile Ads SDK drives them. load creates the adapter by reflection from its class name, then
 * calls the banner, interstitial or native load with the ad unit id stored under "parameter" in
 * the server bundle. Recorder serves as both the load callback and each format's event callback:
 * onSuccess returns the recorder itself, so later ad events also land in the shared events list,
 * and the tests assert on the order of those events. The tests expect an empty ad unit id to fail
 * with code 1 for every format.
 */
package app.ads.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Ad Manager adapters and the native mapper as the Mobile Ads SDK drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerAdaptersTest {
    /**
     * A resumed activity, used as the context in each ad configuration and as the host the ads are
     * shown on.
     */
    private Activity activity;
    /**
     * Load and ad events in arrival order, written by every Recorder.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The adapter reads the ad unit id from the "parameter" key of the server bundle.
     */
    private static Bundle unit(String adUnitId) {
        Bundle server = new Bundle();
        server.putString("parameter", adUnitId);
        return server;
    }

    private class Recorder implements MediationBannerAdCallback, MediationInterstitialAdCallback, MediationNativeAdCallback,
            MediationAdLoadCallback<Object, Recorder> {
        /**
         * What the adapter passed to onSuccess; it stays null when the load fails.
         */
        Object ad;
        public Recorder onSuccess(Object ad) { this.ad = ad; events.add("loaded"); return this; }
        public void onFailure(AdError adError) { events.add("failed " + adError.getCode()); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdLeftApplication() { events.add("left"); }
        public void onAdFailedToShow(AdError adError) { events.add("show failed"); }
        public void reportAdImpression() { events.add("impression"); }
        public void reportAdClicked() { events.add("clicked"); }
    }

    /** Loads one format as the SDK does: through the adapter it makes from its class name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object load(String format, String adUnitId) throws Exception {
        // The adapter needs a public no-argument constructor, because it is instantiated by name.
        Adapter adapter = (Adapter) Class.forName("app.ads.adapter.AdManagerAdapter").getDeclaredConstructor().newInstance();
        Recorder recorder = new Recorder();
        // A raw-typed callback lets one Recorder fit all three typed load signatures; the
        // unchecked warnings this causes are suppressed above.
        MediationAdLoadCallback callback = recorder;
        if (format.equals("banner")) {
            adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, unit(adUnitId), new Bundle(), AdSize.BANNER), callback);
        } else if (format.equals("interstitial")) {
            adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, unit(adUnitId), new Bundle()), callback);
        } else {
            adapter.loadNativeAd(new MediationNativeAdConfiguration(activity, unit(adUnitId), new Bundle()), callback);
        }
        // The ad is read straight after the load call, so the test relies on the adapter reporting
        // success or failure before it returns.
        return recorder.ad;
    }

    // The SDK's path, class name -> Adapter -> load, for each format
    @Test
    public void adapterMadeByNameLoadsEachFormat() throws Exception {
        // Each format's load is expected to hand back its own adapter class.
        assertTrue(load("banner", "/1234/banner") instanceof BannerAdAdapter);
        assertTrue(load("interstitial", "/1234/interstitial") instanceof InterstitialAdAdapter);
        assertTrue(load("native", "/1234/native") instanceof NativeAdMapper);
        assertEquals(List.of("loaded", "loaded", "loaded"), events);
        events.clear();
        // With empty ad unit ids, no ad is returned and each load reports failure code 1.
        load("banner", "");
        load("interstitial", "");
        load("native", "");
        assertEquals(List.of("failed 1", "failed 1", "failed 1"), events);
    }

    // Banner
    @Test
    public void bannerForwardsItsEvents() throws Exception {
        // Attaching the banner view and clicking it once is expected to produce impression,
        // opened, left, clicked and closed, in that order, after the load.
        View view = ((BannerAdAdapter) load("banner", "/1234/banner")).getView();
        activity.setContentView(view);
        view.performClick();
        assertEquals(List.of("loaded", "impression", "opened", "left", "clicked", "closed"), events);
    }

    // Interstitial
    @Test
    public void interstitialShowsOnlyOnAnActivityAndForwardsItsEvents() throws Exception {
        InterstitialAdAdapter adapter = (InterstitialAdAdapter) load("interstitial", "/1234/interstitial");
        // An application context is not an activity, so nothing is shown and no event follows the
        // load.
        adapter.showAd(activity.getApplicationContext());
        assertEquals("not shown without an activity", List.of("loaded"), events);
        // Shown on an activity, the interstitial reports opened and then impression, and presents
        // a dialog.
        adapter.showAd(activity);
        assertEquals(List.of("loaded", "opened", "impression"), events);
        Dialog shown = ShadowDialog.getLatestDialog();
        ((FrameLayout) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "opened", "impression", "clicked", "closed"), events);
    }

    @Test
    public void nativeMapperCopiesAssetsAndKeepsEveryViewOnScreen() throws Exception {
        // The mapper's headline, body and advertiser are built from the ad unit id, with a fixed
        // call-to-action of "Open" and a single image.
        NativeAdMapper mapper = (NativeAdMapper) load("native", "/1234/native");
        assertEquals("Headline of /1234/native", mapper.getHeadline());
        assertEquals("Body of /1234/native", mapper.getBody());
        assertEquals("Open", mapper.getCallToAction());
        assertEquals("Advertiser of /1234/native", mapper.getAdvertiser());
        assertEquals(1, mapper.getImages().size());
        assertTrue(mapper.getMediaView() instanceof MediaView);
        // Both overrides are on, so the mapper reports clicks and impressions itself instead of
        // leaving them to the SDK.
        assertTrue(mapper.getOverrideClickHandling() && mapper.getOverrideImpressionRecording());

        // The publisher's layout: a NativeAdView holding a media view, a column of assets and a
        // headline.
        NativeAdView container = new NativeAdView(activity);
        MediaView media = new MediaView(activity);
        LinearLayout column = new LinearLayout(activity);
        TextView body = new TextView(activity);
        TextView headline = new TextView(activity);
        column.addView(body);
        container.addView(media);
        container.addView(column);
        container.addView(headline);
        container.setMediaView(media);
        container.setBodyView(body);
        container.setHeadlineView(headline);
        activity.setContentView(container);
        // trackViews is expected to move all three of the container's children into a new
        // NativeAdView, which becomes the container's only child and keeps the media, body and
        // headline registrations.
        mapper.trackViews(container, Collections.emptyMap(), Collections.emptyMap());

        assertEquals(1, container.getChildCount());
        NativeAdView own = (NativeAdView) container.getChildAt(0);
        assertNotSame(container, own);
        assertEquals(3, own.getChildCount());
        assertSame("every asset stays on screen inside the new view", own, media.getParent());
        assertSame(own, column.getParent());
        assertSame(own, headline.getParent());
        assertSame(media, own.getMediaView());
        assertSame(body, own.getBodyView());
        assertSame(headline, own.getHeadlineView());
        // The new view's native ad carries the mapper's icon.
        assertEquals(mapper.getIcon().getUri(), own.getNativeAd().getIcon().getUri());

        // the ad view is rendered again in the same container
        mapper.trackViews(container, Collections.emptyMap(), Collections.emptyMap());
        assertEquals(1, container.getChildCount());
        assertSame(own, container.getChildAt(0));
        assertEquals(3, own.getChildCount());
    }
}
