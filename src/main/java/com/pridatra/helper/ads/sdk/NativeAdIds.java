/*
 * Compile-time int ids for the views of the native ad layouts. Each value must equal the id the
 * resources assign to that view, or a lookup by that id finds nothing.
 */
package com.pridatra.helper.ads.sdk;

/**
 * View ids of the native ad layouts, pinned in res/values/public.xml.
 */
public final class NativeAdIds {
    private NativeAdIds() {
    }

    public static final int container = 2131231488;
    public static final int callToAction = 2131231489;
    public static final int nativeAdView = 2131231490;
    public static final int mediaView = 2131231491;
    public static final int closeButton = 2131231492;
    public static final int headline = 2131231493;
    public static final int body = 2131231494;
    public static final int icon = 2131231495;
    public static final int advertiser = 2131231496;
    public static final int timer = 2131231497;
}
