package com.pridatra.helper.ads.sdk;

/**
 * Native ad layouts, pinned in res/values/public.xml.
 */
public final class NativeAdLayouts {
    private NativeAdLayouts() {
    }

    public static final int fullScreen = 2131427584;
    public static final int halfScreen = 2131427585;
}
