/*
 * Receives load, display, close, reward and paid-revenue events from a native ad and its display
 * screen.
 */
package com.pridatra.helper.ads.sdk;

public interface AdsCallback {
    void onAdLoaded();
    void onAdLoadFailed(int code, String errorMsg);
    void onShowFailed(int code);
    void onShowAd();
    void onCloseAd();
    void onEarnedReward();
    void onPaidEvent(int precisionType, long revenue, String code);
}
