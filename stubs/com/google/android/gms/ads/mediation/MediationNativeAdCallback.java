/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: only what this project calls. */
package com.google.android.gms.ads.mediation;

/**
 * Given back by onSuccess for a native ad's events; the mappers here report none through it.
 */
public interface MediationNativeAdCallback {
}
