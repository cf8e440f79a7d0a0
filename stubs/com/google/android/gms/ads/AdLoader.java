/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: only what this project calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads native ads at once, with no network: see NativeAd for what a loaded ad holds.
 */
public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private final NativeAdOptions options;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener != null ? builder.adListener : new AdListener() {
        };
        options = builder.options != null ? builder.options : new NativeAdOptions.Builder().build();
    }

    /**
     * In this stub the load runs synchronously and fails only on an empty ad unit id, unlike the
     * Google Mobile Ads SDK, which requests ads over the network and reports back later.
     */
    public void loadAd(AdRequest adRequest) {
        LoadAdError error = LoadAdError.check(adUnitId);
        if (error != null) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdLoaded(new NativeAd(adUnitId, options, adListener));
        }
        adListener.onAdLoaded();
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
