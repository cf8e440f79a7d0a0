/*
 * Loads a standard-size Ad Manager banner for a mediation request and hands the resulting view
 * back to the mediation layer. The caller builds the adapter with the configuration and load
 * callback, then calls loadAd, which reads the placement id, creates the AdManagerAdView and
 * starts the request. The attached listener reports success or failure to the load callback. On
 * success it keeps the banner callback returned by onSuccess and forwards click, close, impression
 * and open events to it.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import logging.AdapterLogger;

public class BannerAdAdapter implements MediationBannerAd {
    private AdManagerAdView adView;
    private final MediationBannerAdConfiguration config;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;

    /**
     * Forwards view events to the banner callback, which stays null until onAdLoaded stores it, so
     * events before a successful load are dropped.
     */
    private static class BannerListener extends AdListener {
        protected MediationBannerAdCallback callback;

        private BannerListener() {
        }

        @Override
        public void onAdClicked() {
            if (this.callback != null) {
                this.callback.reportAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (this.callback != null) {
                this.callback.onAdClosed();
            }
        }

        @Override
        public void onAdImpression() {
            if (this.callback != null) {
                this.callback.reportAdImpression();
            }
        }

        @Override
        public void onAdOpened() {
            if (this.callback != null) {
                this.callback.onAdOpened();
                // Each open is also reported as leaving the application.
                this.callback.onAdLeftApplication();
            }
        }
    }

    public BannerAdAdapter(MediationBannerAdConfiguration mediationBannerAdConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        this.config = mediationBannerAdConfiguration;
        this.loadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        Context context = this.config.getContext();
        // The placement id comes from the server parameter named "parameter" and falls back to an
        // empty string when that key is absent.
        final String placementId = this.config.getServerParameters().getString("parameter", "");
        AdapterLogger.getInstance().log("[BeesAdsAdapter] loadBannerAd, adPlacementId = " + placementId);
        this.config.getMediationExtras();
        this.adView = new AdManagerAdView(context);
        this.adView.setAdSizes(AdSize.BANNER);
        this.adView.setAdUnitId(placementId);
        // The listener must be attached before loadAd below, or the load result would not reach
        // the mediation callback.
        this.adView.setAdListener(new BannerListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdapterLogger.getInstance().log("[BeesAdsAdapter] onBannerAdFailed, placementId = " + placementId + "  error = " + loadAdError);
                if (BannerAdAdapter.this.loadCallback != null) {
                    BannerAdAdapter.this.loadCallback.onFailure(loadAdError);
                }
            }

            @Override
            public void onAdLoaded() {
                AdapterLogger.getInstance().log("[BeesAdsAdapter] onBannerAdReady, placementId = " + placementId);
                if (BannerAdAdapter.this.loadCallback != null) {
                    // onSuccess returns the callback that later events go to; it is stored on the
                    // listener, so the inherited forwarding methods start reporting.
                    this.callback = BannerAdAdapter.this.loadCallback.onSuccess(BannerAdAdapter.this);
                }
            }
        });
        this.adView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    @Override
    @NonNull
    public View getView() {
        // Returns null if loadAd has not run, since the view is created there.
        return this.adView;
    }
}
