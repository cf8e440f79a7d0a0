package com.google.ads.mediation.pelvovik.customevent;

import ai.pelvovik.GError;

import androidx.annotation.Keep;

import com.google.android.gms.ads.AdError;

/**
 * A class for holding standard error codes that can occur when requesting a PelvoVik ad.
 */
@Keep
public class PelvoVikCustomEventError {

    /**
     * AdMob requires SDKs to report an error domain, so we provide our custom PelvoVik here.
     */
    public static final String CUSTOM_EVENT_ERROR_DOMAIN =
            "com.google.ads.mediation.pelvovik.customevent";

    /**
     * Used when no PelvoVik ad can be loaded or shown.
     */
    public static final int ERROR_AD_NOT_AVAILABLE = 102;

    /**
     * Only createNoAdIdError uses this code, and every other factory reports
     * ERROR_AD_NOT_AVAILABLE.
     */
    public static final int ERROR_NO_AD_UNIT_ID = 101;

    /**
     * Holds only static factories and constants, so it is never instantiated.
     */
    private PelvoVikCustomEventError() {
    }

    public static AdError createAdNotAvailableError() {
        return new AdError(
                ERROR_AD_NOT_AVAILABLE,
                "No ads to show",
                CUSTOM_EVENT_ERROR_DOMAIN);
    }

    /**
     * Shares its code with the not-available and unknown errors, so only the message tells these
     * cases apart.
     */
    public static AdError createNotInitError() {
        return new AdError(
                ERROR_AD_NOT_AVAILABLE,
                "SDK not init",
                CUSTOM_EVENT_ERROR_DOMAIN);
    }

    public static AdError createUnknownError() {
        return new AdError(
                ERROR_AD_NOT_AVAILABLE,
                "Unknown error",
                CUSTOM_EVENT_ERROR_DOMAIN);
    }

    public static AdError createNoAdIdError() {
        return new AdError(
                ERROR_NO_AD_UNIT_ID,
                "Ad unit id is empty",
                CUSTOM_EVENT_ERROR_DOMAIN);
    }

    /**
     * error must be non-null. The message joins the PelvoVik code and text, so code 5 with "timeout"
     * gives "5, timeout".
     */
    public static AdError createAdNotAvailableError(GError error) {
        return new AdError(
                ERROR_AD_NOT_AVAILABLE,
                error.getCode() + ", " + error.getMsg(),
                CUSTOM_EVENT_ERROR_DOMAIN);
    }
}
