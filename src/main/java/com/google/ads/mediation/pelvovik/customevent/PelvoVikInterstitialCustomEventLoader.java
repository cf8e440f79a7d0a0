/*
 * Holds one interstitial request's configuration and load callback, and hands loading and showing
 * to the static helper. It also keeps the show-time callback, which the helper's SDK listener sets
 * after a successful load and later uses for the open, close and show-failure events.
 */
package com.google.ads.mediation.pelvovik.customevent;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

@Keep
public class PelvoVikInterstitialCustomEventLoader implements MediationInterstitialAd {
    private final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback;

    /**
     * Null until onInterstitialLoaded stores the callback returned by onSuccess. A show-time event
     * arriving before that reads null.
     */
    private MediationInterstitialAdCallback interstitialAdCallback;

    public PelvoVikInterstitialCustomEventLoader(
            MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        this.mediationInterstitialAdConfiguration = mediationInterstitialAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public MediationInterstitialAdCallback getInterstitialAdCallback() {
        return interstitialAdCallback;
    }

    public MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> getMediationAdLoadCallback() {
        return mediationAdLoadCallback;
    }

    public void loadAd() {
        // Passes this instance, so the helper registers it under the placement id parsed from the
        // configuration.
        PelvoVikCustomHelper.loadInterstitial(this, mediationInterstitialAdConfiguration, mediationAdLoadCallback);
    }

    public void setInterstitialAdCallback(MediationInterstitialAdCallback interstitialAdCallback) {
        this.interstitialAdCallback = interstitialAdCallback;
    }

    @Override
    public void showAd(@NonNull Context context) {
        // The context is not used; the helper resolves the placement from the configuration's
        // server parameters.
        PelvoVikCustomHelper.showInterstitial(mediationInterstitialAdConfiguration);
    }
}
