/*
 * Drives two mediation adapters the way the ads SDK would, inside a Robolectric activity, and
 * prints every outcome; nothing is asserted. Each adapter is made by reflection from its class
 * name, given Bundles of server parameters, and asked for banner and interstitial ads; the second
 * adapter is also asked for a native ad. Each load gets its own SdkCallback, which receives the ad
 * through onSuccess and then that ad's events. The run reads the ad back from the callback's field
 * right after each load call, so it relies on the adapters answering before the load method
 * returns.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Google Mobile Ads SDK: it makes the adapters from their class names, hands them the
 * configuration its server sent, and reports what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {

    private static void print(String job, Object input, Object result) {
        System.out.println("[admob sdk] " + job + ": " + input + " -> " + result);
    }

    /** The SDK's callbacks: each load gets one, and its ad's events go to it. */
    private static class SdkCallback implements MediationAdLoadCallback<Object, SdkCallback>, MediationBannerAdCallback, MediationInterstitialAdCallback, MediationNativeAdCallback {
        /**
         * Label put in front of every line this callback prints, naming the load it belongs to.
         */
        private final String job;
        /**
         * Set by onSuccess and read by the run straight after the load call; it stays null after a
         * failure or a load that has not answered yet, and the cast-and-use that follows then
         * throws a NullPointerException.
         */
        Object ad;

        SdkCallback(String job) {
            this.job = job;
        }

        /**
         * Returns itself, so the adapter sends this ad's later events (impression, click, open,
         * close) to the same object, and they print under the same label.
         */
        public SdkCallback onSuccess(Object ad) { this.ad = ad; print(job, "load", "success"); return this; }
        /**
         * Leaves ad null; the code and message are whatever the adapter put into its AdError.
         */
        public void onFailure(AdError error) { print(job, "load", "failure " + error.getCode() + " " + error.getMessage()); }
        public void onAdOpened() { print(job, "event", "opened"); }
        public void onAdClosed() { print(job, "event", "closed"); }
        public void onAdLeftApplication() { print(job, "event", "left application"); }
        public void onAdFailedToShow(AdError error) { print(job, "event", "failed to show " + error.getMessage()); }
        public void reportAdImpression() { print(job, "event", "impression"); }
        public void reportAdClicked() { print(job, "event", "clicked"); }
    }

    /**
     * Builds the Bundle that both initialize and the load configurations take, with the one string
     * stored under "parameter"; here that string is either a JSON object or an ad unit path.
     */
    private static Bundle server(String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        return bundle;
    }

    /**
     * Lets one SdkCallback serve banner, interstitial and native loads: the raw cast drops the
     * generic types, and because SdkCallback implements all three ad callback interfaces, the
     * value onSuccess returns still fits whichever callback type the adapter expects at runtime.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <A, C> MediationAdLoadCallback<A, C> cast(SdkCallback callback) {
        return (MediationAdLoadCallback) callback;
    }

    @Test
    public void run() throws Exception {
        // A fully set-up activity gives the ad views a real window; its content FrameLayout is the
        // screen the banner and native views are attached to, and isShown later depends on that.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        // Needs the class on the classpath with a public no-argument constructor; otherwise
        // reflection throws and the run stops.
        Adapter pelvovik = (Adapter) Class.forName("com.google.ads.mediation.pelvovik.customevent.PelvoVikCustomEvent").getDeclaredConstructor().newInstance();
        print("PelvoVik versions", "sdk / adapter", pelvovik.getSDKVersionInfo() + " / " + pelvovik.getVersionInfo());
        // Loads a banner before initialize has been called, to see how the adapter handles that
        // order.
        SdkCallback queued = new SdkCallback("PelvoVik banner before init");
        String bannerParameter = "{\"app_key\":\"pv-app-1\",\"placement_id\":\"home_banner\"}";
        pelvovik.loadBannerAd(new MediationBannerAdConfiguration(activity, server(bannerParameter), new Bundle(), AdSize.BANNER), cast(queued));
        // If the adapter did not call onSuccess before returning, ad is null here and getView
        // throws.
        View banner = ((MediationBannerAd) queued.ad).getView();
        // Attaching comes first because a view without layout params gets the FrameLayout's
        // defaults from addView, and the size printed below is read from them.
        screen.addView(banner);
        banner.performClick();
        // Casts to TextView, so the banner view must be one; width and height are layout param
        // values, where -1 means MATCH_PARENT and -2 means WRAP_CONTENT.
        print("PelvoVik banner view", bannerParameter, ((TextView) banner).getText() + " " + banner.getLayoutParams().width + "x" + banner.getLayoutParams().height + " px");
        // Initialises only after the banner, with one configuration that carries just the app key.
        pelvovik.initialize(activity, new InitializationCompleteCallback() {
            public void onInitializationSucceeded() { print("PelvoVik initialize", "pv-app-1", "succeeded"); }
            public void onInitializationFailed(String error) { print("PelvoVik initialize", "pv-app-1", "failed " + error); }
        }, Collections.singletonList(new MediationConfiguration(server("{\"app_key\":\"pv-app-1\"}"))));
        SdkCallback interstitial = new SdkCallback("PelvoVik interstitial");
        // The interstitial's parameter names only the placement; it is shown at once, so the load
        // must have succeeded synchronously.
        pelvovik.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, server("{\"placement_id\":\"level_end\"}"), new Bundle()), cast(interstitial));
        ((MediationInterstitialAd) interstitial.ad).showAd(activity);
        // The reverse case: app key but no placement; the callback is not kept, so only its
        // printed success or failure tells what happened.
        pelvovik.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, server("{\"app_key\":\"pv-app-1\"}"), new Bundle()),
                cast(new SdkCallback("PelvoVik interstitial without placement")));

        // Second adapter, used in the usual order: initialize with an empty configuration list,
        // then versions, then loads.
        Adapter adManager = (Adapter) Class.forName("app.ads.adapter.AdManagerAdapter").getDeclaredConstructor().newInstance();
        adManager.initialize(activity, new InitializationCompleteCallback() {
            public void onInitializationSucceeded() { print("Ad Manager initialize", "-", "succeeded"); }
            public void onInitializationFailed(String error) { print("Ad Manager initialize", "-", "failed " + error); }
        }, Collections.emptyList());
        print("Ad Manager versions", "sdk / adapter", adManager.getSDKVersionInfo() + " / " + adManager.getVersionInfo());
        SdkCallback adManagerBanner = new SdkCallback("Ad Manager banner");
        // Here the server parameter is an ad unit path, not JSON.
        adManager.loadBannerAd(new MediationBannerAdConfiguration(activity, server("/6499/example/banner"), new Bundle(), AdSize.BANNER), cast(adManagerBanner));
        View adManagerBannerView = ((MediationBannerAd) adManagerBanner.ad).getView();
        screen.addView(adManagerBannerView);
        adManagerBannerView.performClick();
        SdkCallback adManagerInterstitial = new SdkCallback("Ad Manager interstitial");
        // Shown straight after load; the next step expects showAd to have opened a Dialog.
        adManager.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, server("/6499/example/interstitial"), new Bundle()), cast(adManagerInterstitial));
        ((MediationInterstitialAd) adManagerInterstitial.ad).showAd(activity);
        // getLatestDialog is the last dialog shown in this run; if showAd opened none, this is
        // null and dismiss throws.
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.dismiss();
        // Dialog delivers its dismiss listener through a posted message, so the main looper is
        // idled to let any such listener run, such as one reporting "closed".
        shadowOf(Looper.getMainLooper()).idle();

        SdkCallback adManagerNative = new SdkCallback("Ad Manager native");
        adManager.loadNativeAd(new MediationNativeAdConfiguration(activity, server("/6499/example/native"), new Bundle()), cast(adManagerNative));
        // The native ad passed to onSuccess must be a UnifiedNativeAdMapper, or this cast throws.
        UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) adManagerNative.ad;
        print("native mapper", "/6499/example/native", mapper.getHeadline() + " / " + mapper.getCallToAction() + " / media " + mapper.getMediaContentAspectRatio());
        // The app binds the ad to its own NativeAdView; the SDK then calls trackViews on it.
        NativeAdView publisherView = new NativeAdView(activity);
        // The publisher's layout: a MediaView and a headline TextView as direct children,
        // registered with the NativeAdView so it knows which view holds which asset.
        MediaView media = new MediaView(activity);
        TextView headline = new TextView(activity);
        headline.setText(mapper.getHeadline());
        publisherView.addView(media);
        publisherView.addView(headline);
        publisherView.setMediaView(media);
        publisherView.setHeadlineView(headline);
        screen.addView(publisherView);
        // Passes the headline as the only clickable asset, under the key "headline", and no
        // non-clickable assets.
        mapper.trackViews(publisherView, Collections.singletonMap("headline", headline), Collections.emptyMap());
        // After trackViews, the first child of the NativeAdView is expected to be a ViewGroup with
        // two children, the second a TextView; the print below casts on that basis and throws
        // otherwise.
        ViewGroup own = (ViewGroup) publisherView.getChildAt(0);
        // isShown is true only when a view and all its ancestors are visible and attached to a
        // window, so "(both shown)" means both children are on the activity's screen.
        print("native mapper", "trackViews", "container now holds " + own.getClass().getSimpleName() + " with "
                + own.getChildCount() + " children: " + own.getChildAt(0).getClass().getSimpleName() + ", " + ((TextView) own.getChildAt(1)).getText()
                + (own.getChildAt(0).isShown() && own.getChildAt(1).isShown() ? " (both shown)" : " (not shown)"));
    }
}
