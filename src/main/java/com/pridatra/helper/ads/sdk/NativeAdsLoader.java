/*
 * Process-wide registry mapping ad unit ids to their ad wrappers, so the activity can reach an ad
 * from an id carried in an intent. The holder class creates the single instance on the first
 * getInstance call.
 */
package com.pridatra.helper.ads.sdk;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class NativeAdsLoader {

    private HashMap<String, BaseNativeAd> mNativeAds = new HashMap<>();

    public static NativeAdsLoader getInstance() {
        return NativeAdsLoaderFactory.loader;
    }

    private NativeAdsLoader() {
    }

    public void updateNativeAd(@NonNull String unitId, NativeAds ad) {
        mNativeAds.put(unitId, ad);
    }

    public BaseNativeAd getNativeAd(@NonNull String unitId) {
        // A missing id and an id mapped to null both yield null.
        if(!mNativeAds.containsKey(unitId)) return null;
        return mNativeAds.get(unitId);
    }

    public boolean hasNativeAd(@NonNull String unitId) {
        return mNativeAds.containsKey(unitId);
    }

    public void removeNativeAd(@NonNull String unitId) {
        mNativeAds.remove(unitId);
    }

    private static class NativeAdsLoaderFactory {
        private static NativeAdsLoader loader = new NativeAdsLoader();
    }


}
