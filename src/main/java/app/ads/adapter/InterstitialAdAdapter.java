/*
 * Loads an Ad Manager interstitial for a mediation request and shows it when the mediation layer
 * asks. loadAd reads the placement id and starts the load. On success it stores both the loaded ad
 * and the interstitial callback returned by onSuccess; on failure it clears the ad and reports the
 * error. showAd attaches a full-screen callback that forwards click, impression, open, close and
 * show-failure events, then shows the ad on the given Activity. loadAd must succeed before showAd
 * is called, and the ad reference is cleared once it is dismissed or fails to show.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import logging.AdapterLogger;

public class InterstitialAdAdapter implements MediationInterstitialAd {
    /**
     * Set from onSuccess after a successful load; the full-screen callbacks skip reporting while
     * it is null.
     */
    protected MediationInterstitialAdCallback adCallback;
    private final MediationInterstitialAdConfiguration configuration;
    private AdManagerInterstitialAd interstitialAd;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    /**
     * Kept in a field so the load callbacks and showAd can log the same id.
     */
    private String placementId;

    public InterstitialAdAdapter(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        this.configuration = mediationInterstitialAdConfiguration;
        this.loadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        Context context = this.configuration.getContext();
        // The placement id is read from the server parameter named "parameter", with an empty
        // string as the fallback.
        this.placementId = this.configuration.getServerParameters().getString("parameter", "");
        AdapterLogger.getInstance().log("[BeesAdsAdapter] loadAd, adPlacementId = " + this.placementId);
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(context, this.placementId, request, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the reference on failure keeps a stale ad from an earlier load out of
                // showAd.
                InterstitialAdAdapter.this.interstitialAd = null;
                AdapterLogger.getInstance().log("[BeesAdsAdapter] onAdLoadFailed, placementId = " + InterstitialAdAdapter.this.placementId + " error = " + loadAdError);
                if (InterstitialAdAdapter.this.loadCallback != null) {
                    InterstitialAdAdapter.this.loadCallback.onFailure(loadAdError);
                }
            }

            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {
                InterstitialAdAdapter.this.interstitialAd = adManagerInterstitialAd;
                AdapterLogger.getInstance().log("[BeesAdsAdapter] onAdLoadSuccess, placementId = " + InterstitialAdAdapter.this.placementId);
                if (InterstitialAdAdapter.this.loadCallback != null) {
                    // The mediation layer returns the callback that all later show events are
                    // reported to.
                    InterstitialAdAdapter.this.adCallback = InterstitialAdAdapter.this.loadCallback.onSuccess(InterstitialAdAdapter.this);
                }
            }
        });
    }

    @Override
    public void showAd(@NonNull Context context) {
        AdapterLogger.getInstance().log("[BeesAdsAdapter] showAd, adPlacementId = " + this.placementId);
        // A full-screen ad needs an Activity to show on; with any other context the call returns
        // without showing or reporting anything.
        if (!(context instanceof Activity)) {
            return;
        }
        // Relies on a loaded ad being present, that is, a successful load not yet followed by
        // dismissal or a failure to show.
        this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                if (InterstitialAdAdapter.this.adCallback != null) {
                    InterstitialAdAdapter.this.adCallback.reportAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (InterstitialAdAdapter.this.adCallback != null) {
                    InterstitialAdAdapter.this.adCallback.onAdClosed();
                }
                // Dropping the ad after dismissal means each loaded ad is shown at most once; a
                // new loadAd is needed before the next showAd.
                InterstitialAdAdapter.this.interstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (InterstitialAdAdapter.this.adCallback != null) {
                    InterstitialAdAdapter.this.adCallback.onAdFailedToShow(adError);
                }
                InterstitialAdAdapter.this.interstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                if (InterstitialAdAdapter.this.adCallback != null) {
                    InterstitialAdAdapter.this.adCallback.reportAdImpression();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (InterstitialAdAdapter.this.adCallback != null) {
                    InterstitialAdAdapter.this.adCallback.onAdOpened();
                }
            }
        });
        // The full-screen callback is attached before show so that the open and impression events
        // of this showing are caught.
        this.interstitialAd.show((Activity) context);
    }
}
