/*
 * Wraps one AdMob native ad unit: it builds the AdLoader, forwards load, impression and paid
 * events to a single AdsCallback, and launches NativeAdsActivity to display the result. Each
 * instance registers itself in the NativeAdsLoader registry under its unit id. The activity, given
 * only that id in its intent, finds the ad there. A typical order is construct, addCallback,
 * loadAd, wait for onAdLoaded, then showAd; closeAd or destroyAd release the loaded NativeAd.
 */
package com.pridatra.helper.ads.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativeAds extends BaseNativeAd {
    private Context mContext;
    private String mUnitId;
    private NativeAd mNativeAd;
    private AdLoader mAdLoader;
    private AdsCallback mCallback;
    private int mType;

    public NativeAds(@NonNull Context context, @NonNull String unitId, @NativeAdsConstants.NativeAdType int type) {
        mContext = context;
        // mType must be set before the builder below runs, since getNativeAdOptions reads it.
        mType = type;
        mUnitId = unitId;
        mAdLoader = new AdLoader.Builder(context, mUnitId)
                .forNativeAd(nativeAd -> onNativeAdLoaded(nativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        NativeAds.this.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        NativeAds.this.onAdImpression();
                    }
                })
                .withNativeAdOptions(getNativeAdOptions())
                .build();
        // Registering replaces any earlier NativeAds for the same unit id, so the activity will
        // display this instance.
        NativeAdsLoader.getInstance().updateNativeAd(mUnitId, this);
    }

    /**
     * Portrait media for full screen, landscape for half screen; any other type leaves the SDK's
     * default ratio.
     */
    private NativeAdOptions getNativeAdOptions() {
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
        if (mType == NativeAdsConstants.NATIVE_AD_TYPE_FULL_SCREEN) {
            builder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT);
        } else if (mType == NativeAdsConstants.NATIVE_AD_TYPE_HALF_SCREEN) {
            builder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
        }
        return builder.build();
    }

    private void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (mCallback != null) {
            mCallback.onAdLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
        }
    }

    private void onAdImpression() {
        if (mCallback != null) {
            mCallback.onShowAd();
        }
    }

    private void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        // Keeping the ad here is what makes isAdLoaded true and getNativeAd non-null; a later load
        // overwrites this reference.
        mNativeAd = nativeAd;
        // Revenue arrives in micros, so 0.0025 of the currency is reported as 2500.
        mNativeAd.setOnPaidEventListener(adValue -> {
            if (mCallback != null) {
                mCallback.onPaidEvent(adValue.getPrecisionType(), adValue.getValueMicros(), adValue.getCurrencyCode());
            }
        });
        if (mCallback != null) {
            mCallback.onAdLoaded();
        }
    }

    public boolean isAdLoaded() {
        // Needs both a loaded ad and a registry entry for the unit id.
        return mNativeAd != null && NativeAdsLoader.getInstance().hasNativeAd(mUnitId);
    }

    public String getUnitId() {
        return mUnitId;
    }

    public int getShowType() {
        return mType;
    }

    public AdsCallback getAdsCallback() {
        return mCallback;
    }

    /**
     * Only one callback is held; a second call replaces the first.
     */
    public void addCallback(AdsCallback callback) {
        mCallback = callback;
    }

    public void loadAd() {
        mAdLoader.loadAd(new AdRequest.Builder().build());
    }

    public String getMediationAdapterClassName() {
        String className = "";
        if (mNativeAd != null && mNativeAd.getResponseInfo() != null) {
            className = mNativeAd.getResponseInfo().getMediationAdapterClassName();
        }
        return className;
    }

    /**
     * Does nothing unless an ad is loaded. NEW_TASK is set because mContext need not be an
     * Activity. type selects interstitial or reward behaviour in the activity.
     */
    public void showAd(@NonNull @NativeAdsConstants.AdType int type) {
        if (!isAdLoaded()) return;
        Intent intent = new Intent(mContext, NativeAdsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("unit_id", mUnitId);
        intent.putExtra("ad_type", type);
        mContext.startActivity(intent);
    }

    @Override
    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Unlike closeAd, also drops the callback and puts this instance back into the registry under
     * its unit id.
     */
    public void destroyAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        NativeAdsLoader.getInstance().updateNativeAd(mUnitId, this);
        mCallback = null;
    }

    @Override
    public void closeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

}
