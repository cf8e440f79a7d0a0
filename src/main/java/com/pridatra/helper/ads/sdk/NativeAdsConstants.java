/*
 * Defines the two ad behaviours (interstitial, reward) and the two layouts (half, full screen) as
 * int constants, with IntDef annotations for lint checks. It also holds the intent extra keys,
 * whose values NativeAds and NativeAdsActivity use as literals.
 */
package com.pridatra.helper.ads.sdk;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NativeAdsConstants {
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_REWARD = 2;
    @IntDef({TYPE_INTERSTITIAL, TYPE_REWARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType{}
    public static final int NATIVE_AD_TYPE_HALF_SCREEN = 1;
    public static final int NATIVE_AD_TYPE_FULL_SCREEN = 2;
    @IntDef({NATIVE_AD_TYPE_HALF_SCREEN, NATIVE_AD_TYPE_FULL_SCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NativeAdType{}
    public static final String EXTRA_AD_TYPE = "ad_type";
    public static final String EXTRA_AD_UNIT_ID = "unit_id";
}
