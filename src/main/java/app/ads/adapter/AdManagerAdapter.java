/*
 * Mediation adapter for Ad Manager. Banner and interstitial requests go to BannerAdAdapter and
 * InterstitialAdAdapter, which take the configuration and callback and do the loading. Native ads
 * are loaded here with an AdLoader and wrapped in a NativeAdMapper. Both version getters report
 * the version parsed from AdapterInfo, and initialization reports success at once.
 */
package app.ads.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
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
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

import logging.AdapterLogger;

/**
 * The mediation adapter that the Mobile Ads SDK makes by name for Ad Manager: it hands each format
 * to the adapter or mapper of this package.
 */
public class AdManagerAdapter extends Adapter {

    private static VersionInfo parseVersion() {
        try {
            String[] splitVersion = AdapterInfo.getVersion().split("\\.");
            if (splitVersion.length >= 3) {
                return new VersionInfo(Integer.parseInt(splitVersion[0]), Integer.parseInt(splitVersion[1]), Integer.parseInt(splitVersion[2]));
            }
        } catch (Throwable e) {
            // A parse failure is only printed; the caller still gets a version.
            e.printStackTrace();
        }
        return new VersionInfo(0, 0, 0);
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Reports the same version as the adapter version, parsed again on each call.
        return parseVersion();
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        return parseVersion();
    }

    /**
     * Ad Manager needs no setup of its own.
     */
    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback initializationCompleteCallback,
                           @NonNull List<MediationConfiguration> mediationConfigurations) {
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration configuration,
                             @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        new BannerAdAdapter(configuration, callback).loadAd();
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration configuration,
                                   @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        new InterstitialAdAdapter(configuration, callback).loadAd();
    }

    @Override
    public void loadNativeAd(@NonNull MediationNativeAdConfiguration configuration,
                             @NonNull final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        final Context context = configuration.getContext();
        // The "parameter" server value is used as the Ad Manager ad unit id.
        String placementId = configuration.getServerParameters().getString("parameter", "");
        AdapterLogger.getInstance().log("[BeesAdsAdapter] loadNativeAd, adPlacementId = " + placementId);
        // The native listener wraps the loaded ad for mediation. Load failures arrive through the
        // AdListener, so the mediation callback hears of the load through either onSuccess or
        // onFailure.
        new AdLoader.Builder(context, placementId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                callback.onSuccess(new NativeAdMapper(context, nativeAd));
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                callback.onFailure(loadAdError);
            }
        }).build().loadAd(new AdManagerAdRequest.Builder().build());
    }
}
