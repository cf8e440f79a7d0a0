/*
 * Lets the display activity read a registered ad's show type, callback and loaded ad, and close
 * it.
 */
package com.pridatra.helper.ads.sdk;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class BaseNativeAd {

    public abstract int getShowType();

    public abstract AdsCallback getAdsCallback();

    public abstract NativeAd getNativeAd();

    public abstract void closeAd();

}
