package com.google.ads.mediation.pelvovik.customevent;

import ai.pelvovik.PelvoVikMediation;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

/**
 * PelvoVik Banner implementation of {@link MediationBannerAd}. This class uses the PelvoVik SDK to load
 * and display a Banner ad.
 */
@Keep
public class PelvoVikBannerCustomEventLoader implements MediationBannerAd {

    /**
     * Stays null until setPlacementId is called, and getView passes it unchanged to
     * PelvoVikMediation.showBanner.
     */
    private String mPlacementId;

    /**
     * Configuration struct to contain all the needed parameters for making a banner ad request.
     */
    private final MediationBannerAdConfiguration mediationBannerAdConfiguration;

    /**
     * MediationAdLoadCallback that (when successful) will be invoked with PelvoVikBannerCustomEventLoader instance.
     */
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
            mediationAdLoadCallback;

    /**
     * Banner callbacks that can be invoked so the AdMob SDK can forward Banner events to the
     * PelvoVikBannerCustomEventLoader's listeners.
     */
    private MediationBannerAdCallback bannerAdCallback;

    public MediationBannerAdCallback getAdCallback() {
        return bannerAdCallback;
    }

    public MediationBannerAdConfiguration getMediationAdConfiguration() {
        return mediationBannerAdConfiguration;
    }

    public MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> getMediationAdLoadCallback() {
        return mediationAdLoadCallback;
    }

    public PelvoVikBannerCustomEventLoader(
            @NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
                    mediationAdLoadCallback) {
        this.mediationBannerAdConfiguration = mediationBannerAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    /**
     * Load a Banner ad from the PelvoVik SDK.
     */
    public void loadAd() {
       PelvoVikCustomHelper.loadBannerAd(this);
    }

    /**
     * Returns the view of a banner ad.
     *
     * @return The Banner view.
     */
    @NonNull
    @Override
    public View getView() {
        try {
            // showBanner receives whatever mPlacementId holds at this moment, so setPlacementId
            // must run before the Google Mobile Ads SDK asks for the view.
            View bannerView = PelvoVikMediation.showBanner(mPlacementId);
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that already has one. Detaching it from any earlier container lets the caller attach
            // it again.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            return bannerView;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Function that sets the PelvoVikBannerCustomEventLoader's callback listeners.
     *
     * @param bannerAdCallback {@link MediationBannerAdCallback} instance.
     */
    public void setBannerAdCallback(MediationBannerAdCallback bannerAdCallback) {
        this.bannerAdCallback = bannerAdCallback;
    }

    /**
     * Function that sets the PelvoVikBannerCustomEventLoader's PelvoVik PlacementID.
     *
     * @param placementId The PelvoVik PlacementID.
     */
    public void setPlacementId(String placementId) {
        this.mPlacementId = placementId;
    }


}
