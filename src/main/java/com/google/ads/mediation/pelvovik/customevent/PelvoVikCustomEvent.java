package com.google.ads.mediation.pelvovik.customevent;

import ai.pelvovik.PelvoVikMediation;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.VersionInfo;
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

import java.util.List;

/**
 * Class that handles the initialization of the Google Mobile Ads SDK with the PelvoVik
 * Adapter, as well as the initialization and loading of PelvoVik Ads.
 */
@Keep
public class PelvoVikCustomEvent extends Adapter {
    public PelvoVikCustomEvent(){
        // Runs on every construction, so the source is set before initialize or any load call on
        // this adapter instance.
        PelvoVikMediation.setMediationSource("AdMob");
    }

    /**
     * Gets the version of the PelvoVik SDK.
     */
    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        try {
            String versionString = PelvoVikMediation.getVersion();
            // split takes a regular expression, so the dot must be escaped. An unescaped "."
            // matches every character and yields an empty array.
            String[] splitVersion = versionString.split("\\.");
            if (splitVersion.length >= 3) {
                int major = Integer.parseInt(splitVersion[0]);

                int minor = Integer.parseInt(splitVersion[1]);

                int micro = Integer.parseInt(splitVersion[2]);

                return new VersionInfo(major, minor, micro);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Reported whenever the SDK version cannot be read or parsed into three integers.
        return new VersionInfo(3, 1, 3);
    }

    /**
     * Gets the version of the SDK adapter.
     */
    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        try {
            // The adapter version is fixed here: "3.2.6" parses to major 3, minor 2 and micro 6.
            // The fallback below is reached only if this string is edited into a form that fails
            // to parse.
            String versionString = "3.2.6";
            String[] splitVersion = versionString.split("\\.");
            if (splitVersion.length >= 3) {
                int major = Integer.parseInt(splitVersion[0]);

                int minor = Integer.parseInt(splitVersion[1]);

                int micro = Integer.parseInt(splitVersion[2]);

                return new VersionInfo(major, minor, micro);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return new VersionInfo(3, 2, 3);
    }

    /**
     * This method initializes the PelvoVik SDK.
     *
     * @param context                 Android context.
     * @param initializationCompleteCallback Callback to notify on initialization completed.
     * @param mediationConfigurationList       List of configuration data used to initialize the PelvoVik SDK.
     */
    @Override
    public void initialize(
            @NonNull Context context,
            @NonNull InitializationCompleteCallback initializationCompleteCallback,
            @NonNull List<MediationConfiguration> mediationConfigurationList) {
        // All initialization work and all use of the callback happen in PelvoVikCustomHelper. This
        // method adds nothing of its own.
        PelvoVikCustomHelper.initialize(context, initializationCompleteCallback, mediationConfigurationList);
    }

    /**
     * This method creates and loads a PelvoVik banner ad.
     *
     * @param mediationBannerAdConfiguration Configuration objects for banner ad request parameters.
     * @param mediationAdLoadCallback        Callback to notify as a result of the loadBannerAd operation.
     */
    @Override
    public void loadBannerAd(
            @NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
            @NonNull
                    MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
                            mediationAdLoadCallback) {

        // Each request gets its own loader, so its configuration and load callback are never
        // shared with another request.
        PelvoVikBannerCustomEventLoader bannerCustomEventLoader =
                new PelvoVikBannerCustomEventLoader(
                        mediationBannerAdConfiguration, mediationAdLoadCallback);
        bannerCustomEventLoader.loadAd();
    }


    /**
     * This method creates and loads a PelvoVik interstitial ad.
     *
     * @param mediationInterstitialAdConfiguration Configuration objects for interstitial ad request
     *     parameters.
     * @param mediationAdLoadCallback              Callback to notify as a result of the loadInterstitialAd operation.
     */
    @Override
    public void loadInterstitialAd(
            @NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            @NonNull
                    MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
                            mediationAdLoadCallback) {
        // Each request gets a fresh loader holding this request's configuration and callback.
        PelvoVikInterstitialCustomEventLoader interstitialCustomEventLoader =
                new PelvoVikInterstitialCustomEventLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
        interstitialCustomEventLoader.loadAd();
    }
}
