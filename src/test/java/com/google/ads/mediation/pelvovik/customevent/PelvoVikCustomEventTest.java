/*
 * Robolectric tests of the custom event adapter as the Mobile Ads SDK calls it. initialize reads
 * an app key, and the banner and interstitial loads read a placement id, from the JSON stored
 * under PelvoVikCustomHelper.PARAMETER in the server bundle. setUp clears the network client's
 * static init flag by reflection so that each test starts uninitialised. Recorder writes every
 * load and ad event into events and keeps the latest loaded ad in loadedAd; the tests then assert
 * the exact event sequences, including the error codes and messages for bad parameters.
 */
package com.google.ads.mediation.pelvovik.customevent;

import ai.pelvovik.PelvoVikMediation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The PelvoVik adapter as the Mobile Ads SDK drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class PelvoVikCustomEventTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * The ad passed to the most recent successful load; later loads overwrite it.
     */
    private Object loadedAd;

    @Before
    public void setUp() {
        // The network client keeps its init state for the process; each test starts before init.
        ReflectionHelpers.setStaticField(PelvoVikMediation.class, "sInit", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The JSON is stored under the helper's parameter key, where the adapter looks for it.
     */
    private static Bundle parameter(String json) {
        Bundle server = new Bundle();
        server.putString(PelvoVikCustomHelper.PARAMETER, json);
        return server;
    }

    /**
     * Shared by every initialize call; it turns the outcome into an event line.
     */
    private final InitializationCompleteCallback init = new InitializationCompleteCallback() {
        public void onInitializationSucceeded() { events.add("init ok"); }
        public void onInitializationFailed(String error) { events.add("init failed: " + error); }
    };

    /** Records every event; both event interfaces are answered by the same object. */
    private class Recorder implements MediationBannerAdCallback, MediationInterstitialAdCallback,
            MediationAdLoadCallback<Object, Recorder> {
        public Recorder onSuccess(Object ad) { loadedAd = ad; events.add("loaded"); return this; }
        public void onFailure(AdError adError) { events.add("failed " + adError.getCode() + " " + adError.getMessage()); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdLeftApplication() { events.add("left"); }
        public void onAdFailedToShow(AdError adError) { events.add("show failed " + adError.getMessage()); }
        public void reportAdImpression() { events.add("impression"); }
        public void reportAdClicked() { events.add("clicked"); }
    }

    /**
     * Casting through the raw type lets the Recorder pass as the typed banner callback.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadBanner(PelvoVikCustomEvent adapter, String json) {
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, parameter(json), new Bundle(), AdSize.BANNER),
                (MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) (MediationAdLoadCallback) new Recorder());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private MediationInterstitialAdConfiguration loadInterstitial(PelvoVikCustomEvent adapter, String json) {
        MediationInterstitialAdConfiguration configuration = new MediationInterstitialAdConfiguration(activity, parameter(json), new Bundle());
        adapter.loadInterstitialAd(configuration,
                (MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>) (MediationAdLoadCallback) new Recorder());
        return configuration;
    }

    // Initialize, and a banner queued until init
    @Test
    public void initializesAndLoadsAQueuedBanner() {
        PelvoVikCustomEvent adapter = new PelvoVikCustomEvent();
        // Without an app key, initialization fails with the message checked below.
        adapter.initialize(activity, init, Collections.singletonList(new MediationConfiguration(parameter("{\"placement_id\":\"b1\"}"))));
        assertEquals("init failed: Missing required app key.", events.get(0));

        // A load whose JSON includes an app key is expected to bring the client up itself and then
        // load the placement.
        loadBanner(adapter, "{\"app_key\":\"k1\",\"placement_id\":\"b1\"}");
        assertEquals(List.of("loaded"), events.subList(1, events.size()));
        View banner = ((MediationBannerAd) loadedAd).getView();
        assertEquals("b1", ((android.widget.TextView) banner).getText().toString());
        // The banner view's height is 50 dp converted to pixels, e.g. 50 px at density 1.0.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);
        // The impression is reported as soon as the banner is loaded, before any click.
        assertEquals("impression", events.get(events.size() - 1));
        banner.performClick();
        assertEquals(List.of("opened", "left", "clicked"), events.subList(events.size() - 3, events.size()));

        events.clear();
        // Initializing again with an app key now succeeds.
        adapter.initialize(activity, init, Collections.singletonList(new MediationConfiguration(parameter("{\"app_key\":\"k1\"}"))));
        assertEquals(List.of("init ok"), events);
    }

    // An interstitial loads and shows
    @Test
    public void loadsAndShowsAnInterstitial() {
        PelvoVikCustomEvent adapter = new PelvoVikCustomEvent();
        adapter.initialize(activity, init, Collections.singletonList(new MediationConfiguration(parameter("{\"app_key\":\"k2\"}"))));
        MediationInterstitialAdConfiguration second = loadInterstitial(adapter, "{\"placement_id\":\"i2\"}");
        // loadedAd ends up holding the i1 ad, because that load finished last.
        loadInterstitial(adapter, "{\"placement_id\":\"i1\"}");
        assertEquals(List.of("init ok", "loaded", "loaded"), events);
        ((MediationInterstitialAd) loadedAd).showAd(activity);
        // Showing the ad reports impression, opened and closed, at positions 3 to 5 after the init
        // and load events.
        assertEquals(List.of("impression", "opened", "closed"), events.subList(3, 6));

        events.clear();
        ((MediationInterstitialAd) loadedAd).showAd(activity);
        assertEquals("a shown interstitial needs a new load", 0, events.size());
        // A loader built directly from the i2 configuration with a null callback is still expected
        // to show, and its events still reach the recorder.
        new PelvoVikInterstitialCustomEventLoader(second, null).showAd(activity);
        assertEquals(List.of("impression", "opened", "closed"), events);
    }

    // Bad parameters, and the versions
    @Test
    public void refusesBadParametersAndReportsVersions() {
        PelvoVikCustomEvent adapter = new PelvoVikCustomEvent();
        // An empty string, JSON with no placement id, and text that is not JSON all fail with code
        // 101; a placement id before init fails with code 102.
        loadBanner(adapter, "");
        loadBanner(adapter, "{\"app_key\":\"k\"}");
        loadInterstitial(adapter, "not json");
        loadInterstitial(adapter, "{\"placement_id\":\"i3\"}");
        loadBanner(adapter, "{\"placement_id\":\"b3\"}");
        assertEquals(List.of("failed 101 Ad unit id is empty", "failed 101 Ad unit id is empty",
                "failed 101 Ad unit id is empty", "failed 102 SDK not init", "failed 102 SDK not init"), events);
        events.clear();
        loadBanner(adapter, "{\"app_key\":\"k\",\"placement_id\":\"b4\"}");
        // Loads that failed before init are not replayed once this load initializes the client, so
        // only one "loaded" appears.
        assertEquals("a failed load is not replayed after init", 1, Collections.frequency(events, "loaded"));

        // Both versions render as dotted strings through toString.
        assertEquals("3.4.0", adapter.getSDKVersionInfo().toString());
        assertEquals("3.2.6", adapter.getVersionInfo().toString());
    }
}
