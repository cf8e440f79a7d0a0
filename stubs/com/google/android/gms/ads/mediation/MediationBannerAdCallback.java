/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: only what this project calls. */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();

    void reportAdImpression();

    void reportAdClicked();
}
