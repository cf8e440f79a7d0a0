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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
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
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bundle unit(String adUnitId) {
        Bundle server = new Bundle();
        server.putString("parameter", adUnitId);
        return server;
    }

    private class Recorder implements MediationBannerAdCallback, MediationInterstitialAdCallback,
            MediationAdLoadCallback<Object, Recorder> {
        public Recorder onSuccess(Object ad) { events.add("loaded"); return this; }
        public void onFailure(AdError adError) { events.add("failed " + adError.getCode()); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdLeftApplication() { events.add("left"); }
        public void onAdFailedToShow(AdError adError) { events.add("show failed"); }
        public void reportAdImpression() { events.add("impression"); }
        public void reportAdClicked() { events.add("clicked"); }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private BannerAdAdapter banner(String adUnitId) {
        BannerAdAdapter adapter = new BannerAdAdapter(new MediationBannerAdConfiguration(activity, unit(adUnitId), new Bundle(), AdSize.BANNER),
                (MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) (MediationAdLoadCallback) new Recorder());
        adapter.loadAd();
        return adapter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private InterstitialAdAdapter interstitial(String adUnitId) {
        InterstitialAdAdapter adapter = new InterstitialAdAdapter(new MediationInterstitialAdConfiguration(activity, unit(adUnitId), new Bundle()),
                (MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>) (MediationAdLoadCallback) new Recorder());
        adapter.loadAd();
        return adapter;
    }

    // job 18: banner
    @Test
    public void bannerLoadsAndForwardsItsEvents() {
        banner("");
        assertEquals(List.of("failed 1"), events);
        events.clear();
        View view = banner("/1234/banner").getView();
        assertEquals(List.of("loaded"), events);
        activity.setContentView(view);
        view.performClick();
        assertEquals(List.of("loaded", "impression", "opened", "left", "clicked", "closed"), events);
    }

    // job 18: interstitial
    @Test
    public void interstitialLoadsAndForwardsItsEvents() {
        interstitial("");
        assertEquals(List.of("failed 1"), events);
        events.clear();
        InterstitialAdAdapter adapter = interstitial("/1234/interstitial");
        adapter.showAd(activity.getApplicationContext());
        assertEquals("not shown without an activity", List.of("loaded"), events);
        adapter.showAd(activity);
        assertEquals(List.of("loaded", "opened", "impression"), events);
        Dialog shown = ShadowDialog.getLatestDialog();
        ((FrameLayout) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "opened", "impression", "clicked", "closed"), events);
    }

    // job 19
    @Test
    public void nativeMapperCopiesAssetsAndReparentsViews() {
        NativeAd[] loaded = new NativeAd[1];
        new AdLoader.Builder(activity, "/1234/native").forNativeAd(ad -> loaded[0] = ad).withAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                events.add("impression");
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE).build())
                .build().loadAd(new AdRequest.Builder().build());
        NativeAdMapper mapper = new NativeAdMapper(activity, loaded[0]);
        assertEquals("Headline of /1234/native", mapper.getHeadline());
        assertEquals("Body of /1234/native", mapper.getBody());
        assertEquals("Open", mapper.getCallToAction());
        assertEquals("Advertiser of /1234/native", mapper.getAdvertiser());
        assertSame(loaded[0].getIcon().getUri(), mapper.getIcon().getUri());
        assertEquals(1, mapper.getImages().size());
        assertEquals(16f / 9f, mapper.getMediaContentAspectRatio(), 0.001);
        assertTrue(mapper.getMediaView() instanceof MediaView);
        assertTrue(mapper.getOverrideClickHandling() && mapper.getOverrideImpressionRecording());

        // The publisher's layout: a NativeAdView holding a media view and a column of assets.
        NativeAdView container = new NativeAdView(activity);
        MediaView media = new MediaView(activity);
        LinearLayout column = new LinearLayout(activity);
        TextView headline = new TextView(activity);
        column.addView(headline);
        container.addView(media);
        container.addView(column);
        container.setMediaView(media);
        container.setHeadlineView(headline);
        mapper.trackViews(container, Collections.emptyMap(), Collections.emptyMap());

        assertEquals(1, container.getChildCount());
        NativeAdView own = (NativeAdView) container.getChildAt(0);
        assertNotSame(container, own);
        assertSame(column, own.getChildAt(0));
        assertSame(headline, own.getHeadlineView());
        assertSame(media, own.getMediaView());
        assertEquals("the media view leaves the old view", null, media.getParent());
        assertSame(loaded[0], own.getNativeAd());
        assertEquals(List.of("impression"), events);
    }
}
