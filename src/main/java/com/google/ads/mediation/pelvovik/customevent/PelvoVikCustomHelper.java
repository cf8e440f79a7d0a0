/*
 * Bridges Google Mobile Ads mediation requests to the ad SDK for banners and interstitials, using
 * one shared SDK callback and static registries keyed by placement id. A load reads a JSON server
 * parameter for the placement id and app key and registers its loader under that id. It then loads
 * at once, or, if the SDK is not initialized, also queues the loader in a preload map and starts
 * initialization. SDK events are routed back by placement id to the registered loader, which
 * forwards them to the mediation callbacks. Init success turns the queued loaders into real loads,
 * and init failure fails each of them.
 */
package com.google.ads.mediation.pelvovik.customevent;

import ai.pelvovik.GError;
import ai.pelvovik.PelvoVikMediation;
import ai.pelvovik.MediationCallback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

@Keep
public class PelvoVikCustomHelper {
    /**
     * Key of the server-parameter bundle entry that holds a JSON string, which getAppKey and
     * getPlacementID parse for the app_key and placement_id fields.
     */
    public static final String PARAMETER = "parameter";

    public static final String PLACEMENT_ID = "placement_id";
    public static final String APP_KEY = "app_key";

    /**
     * Init handlers waiting for the SDK's init result. Each is notified once by onInitSuccess or
     * onInitFailed, and then the set is cleared. As a set, it keeps a handler added twice as a
     * single entry.
     */
    private static final CopyOnWriteArraySet<InitializationCompleteCallback> sInitListeners = new CopyOnWriteArraySet<>();
    /**
     * Active interstitial loaders keyed by placement id, read by the SDK callbacks. A second load
     * for the same placement replaces the earlier entry, so only the latest loader receives that
     * placement's events.
     */
    private static final ConcurrentMap<String, PelvoVikInterstitialCustomEventLoader> sISListeners = new ConcurrentHashMap<>();
    /**
     * Active banner loaders keyed by placement id. As with interstitials, a newer load for the
     * same placement overwrites the older loader.
     */
    private static final ConcurrentMap<String, PelvoVikBannerCustomEventLoader> sBannerLoaders = new ConcurrentHashMap<>();

    /**
     * Loaders requested before the SDK finished initializing. They are also in the active maps,
     * and are loaded by onInitSuccess or failed by onInitFailed.
     */
    private static final ConcurrentMap<String, PelvoVikInterstitialCustomEventLoader> sPreLoadISListeners = new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, PelvoVikBannerCustomEventLoader> sPreLoadBannerLoaders = new ConcurrentHashMap<>();

    private PelvoVikCustomHelper() {
    }

    /**
     * An empty id or null listener is ignored without any signal to the caller. The same guard is
     * used by all four add methods.
     */
    public static void addBannerListener(String placementId, PelvoVikBannerCustomEventLoader listener) {
        if (TextUtils.isEmpty(placementId) || listener == null) return;
        sBannerLoaders.put(placementId, listener);
    }

    public static void addISListener(String placementId, PelvoVikInterstitialCustomEventLoader listener) {
        if (TextUtils.isEmpty(placementId) || listener == null) return;
        sISListeners.put(placementId, listener);
    }

    public static void addPreLoadBannerListener(String placementId, PelvoVikBannerCustomEventLoader listener) {
        if (TextUtils.isEmpty(placementId) || listener == null) return;
        sPreLoadBannerLoaders.put(placementId, listener);
    }

    public static void addPreLoadISListener(String placementId, PelvoVikInterstitialCustomEventLoader listener) {
        if (TextUtils.isEmpty(placementId) || listener == null) return;
        sPreLoadISListeners.put(placementId, listener);
    }

    /**
     * Returns the app_key value, or an empty string when the field is absent (optString's
     * default). It returns null when building the JSONObject throws, for example on malformed
     * text. Callers test both cases with TextUtils.isEmpty.
     */
    public static String getAppKey(String parameterJson) {
        String key = null;
        try {
            JSONObject json = new JSONObject(parameterJson);
            key = json.optString(APP_KEY);
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * Same parsing rules as getAppKey, reading placement_id instead: absent gives an empty string
     * and a parse failure gives null.
     */
    public static String getPlacementID(String parameterJson) {
        String key = null;
        try {
            JSONObject json = new JSONObject(parameterJson);
            key = json.optString(PLACEMENT_ID);
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * Uses the first configuration whose parameter yields a non-empty app key. Without one it
     * fails at once. If the SDK is already up it reports success immediately; otherwise it parks
     * the handler until the shared callback reports the init result.
     */
    public static void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback completionHandler, @NonNull List<MediationConfiguration> mediationConfigurations) {
        try {
            PelvoVikMediation.setMediationSource("AdMob");
            // Installed before initSDK so the init result is delivered to sListener, which
            // notifies sInitListeners.
            setListener();
            String key = null;
            if (mediationConfigurations != null && !mediationConfigurations.isEmpty()) {
                for (MediationConfiguration configuration : mediationConfigurations) {
                    Bundle serverParameters = configuration.getServerParameters();
                    String adapterParam = serverParameters.getString(PelvoVikCustomHelper.PARAMETER);
                    PelvoVikLog.logD("initialize custom event, parameter: " + adapterParam);
                    // A configuration with no parameter or an unparseable one just leaves key
                    // empty, and the loop tries the next configuration.
                    key = getAppKey(adapterParam);
                    if (!TextUtils.isEmpty(key)) {
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(key)) {
                String errorMsg = "Missing required app key.";
                completionHandler.onInitializationFailed(errorMsg);
                return;
            }
            // An already initialized SDK produces no further init callback, so success must be
            // reported here rather than by queuing the handler.
            if (PelvoVikMediation.isInit()) {
                completionHandler.onInitializationSucceeded();
                return;
            }
            // Added before initSDK so that a result reported from within the initSDK call still
            // finds this handler.
            sInitListeners.add(completionHandler);
            PelvoVikMediation.initSDK(key);
        } catch (Throwable t) {
            if (completionHandler != null) {
                completionHandler.onInitializationFailed("Unknown Error.");
            }
        }
    }

    /**
     * Converts the requested mediation size from pixels to density-independent units, then asks
     * the SDK to load. On any error it unregisters the banner loader and fails its load callback.
     */
    private static void internalLoadBanner(String placementId, PelvoVikBannerCustomEventLoader listener) {
        if (TextUtils.isEmpty(placementId) || listener == null) return;
        try {
            MediationBannerAdConfiguration mediationAdViewAdConfiguration = listener.getMediationAdConfiguration();
            com.google.android.gms.ads.AdSize adMobAdSize = mediationAdViewAdConfiguration.getAdSize();
            Context context = mediationAdViewAdConfiguration.getContext();

            int width = adMobAdSize.getWidthInPixels(context);
            int height = adMobAdSize.getHeightInPixels(context);

            // System display density divides the pixel size back into units. For example, a 320x50
            // request at density 3 gives 960x150 pixels, and 960/3 and 150/3 restore 320x50.
            Resources resources = Resources.getSystem();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float density = metrics.density;

            // Math.round handles sizes that do not divide evenly. For example, 881 pixels at
            // density 2.75 is 320.36, which rounds to 320.
            int adWidth = Math.round(width / density);
            int adHeight = Math.round(height / density);
            PelvoVikLog.logD("Load banner ad. width: " + adWidth + ", height: " + adHeight);
            PelvoVikMediation.loadBanner(placementId, new ai.pelvovik.AdSize(adWidth, adHeight));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                // Removed before failing so that later SDK events for this placement no longer
                // reach the failed loader.
                PelvoVikBannerCustomEventLoader l = removeBannerListener(placementId);
                if (l != null && l.getMediationAdLoadCallback() != null) {
                    MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback = l.getMediationAdLoadCallback();
                    if (callback != null) {
                        callback.onFailure(PelvoVikCustomEventError.createUnknownError());
                    }
                }
            } catch (Throwable tt) {
            }
        }
    }

    /**
     * Validates the parameter, then registers the loader before any load starts so onBannerReady
     * can find it. If the SDK is not initialized, the request is queued and initialization starts
     * with the app key from the same parameter; without one, the loader is dropped and fails.
     * preLoadBanner performs the actual load after onInitSuccess.
     */
    public static void loadBannerAd(PelvoVikBannerCustomEventLoader customEventLoader) {
        // Declared outside the try so the catch can report failure. If the throw comes before the
        // callback is read, it stays null and nothing is reported.
        MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback = null;
        try {
            // Reinstalled on each request so the SDK's events for this load are routed through
            // sListener.
            setListener();
            MediationBannerAdConfiguration mediationAdViewAdConfiguration = customEventLoader.getMediationAdConfiguration();
            Bundle serverParameters = mediationAdViewAdConfiguration.getServerParameters();
            String adapterParam = serverParameters.getString(PelvoVikCustomHelper.PARAMETER);
            PelvoVikLog.logD("Begin loading banner ad. serverParameter: " + adapterParam);
            callback =
                    customEventLoader.getMediationAdLoadCallback();

            // A missing parameter and a missing placement id both map to the no-ad-id error.
            if (TextUtils.isEmpty(adapterParam)) {
                callback.onFailure(PelvoVikCustomEventError.createNoAdIdError());
                return;
            }
            String placementID = getPlacementID(adapterParam);
            if (TextUtils.isEmpty(placementID)) {
                callback.onFailure(PelvoVikCustomEventError.createNoAdIdError());
                return;
            }
            // Registered before loading so onBannerReady, onBannerLoadFailed and the click and
            // impression events can find this loader by placement id.
            customEventLoader.setPlacementId(placementID);
            addBannerListener(placementID, customEventLoader);
            if (PelvoVikMediation.isInit()) {
                internalLoadBanner(placementID, customEventLoader);
            } else {
                // Also kept in the active map, so when init succeeds preLoadBanner loads it and
                // the banner events still find it.
                addPreLoadBannerListener(placementID, customEventLoader);
                PelvoVikLog.logD("loading banner ad. SDK not init, start init");
                String key = getAppKey(adapterParam);
                if (!TextUtils.isEmpty(key)) {
                    // Each request made while init is pending calls initSDK. All queued loaders
                    // are then handled together by onInitSuccess or onInitFailed.
                    PelvoVikMediation.initSDK(key);
                } else {
                    // Without an app key, the loader is removed from both maps before failing, so
                    // a later init neither loads it nor reports to it.
                    removePreLoadBannerListener(placementID);
                    removeBannerListener(placementID);
                    callback.onFailure(PelvoVikCustomEventError.createNotInitError());
                }
            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.onFailure(PelvoVikCustomEventError.createUnknownError());
            }
        }
    }

    /**
     * One SDK callback shared by all placements. Each handler catches its own exceptions so a
     * failing mediation callback does not escape into the SDK.
     */
    private static final MediationCallback sListener = new MediationCallback() {
        @Override
        public void onBannerClick(String placementId) {
            try {
                PelvoVikLog.logD("The banner ad was clicked " + placementId);
                // Looked up without removal, so the banner stays registered for further clicks and
                // impressions. A click is reported as opened, left application and clicked, in
                // that order.
                PelvoVikBannerCustomEventLoader l = sBannerLoaders.get(placementId);
                if (l != null) {
                    MediationBannerAdCallback callback = l.getAdCallback();
                    callback.onAdOpened();
                    callback.onAdLeftApplication();
                    callback.reportAdClicked();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onBannerLoadFailed(String placementId, GError error) {
            try {
                PelvoVikLog.logD("Failed to fetch the banner ad " + placementId + ", error: " + error);
                // A load failure ends this request, so the loader is removed before its load
                // callback is failed.
                PelvoVikBannerCustomEventLoader l = removeBannerListener(placementId);
                if (l != null) {
                    MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback = l.getMediationAdLoadCallback();
                    callback.onFailure(PelvoVikCustomEventError.createAdNotAvailableError());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onBannerReady(String placementId) {
            try {
                PelvoVikLog.logD("Received the banner ad " + placementId);
                // Not removed on success, since clicks, impressions and show failures for the same
                // placement follow.
                PelvoVikBannerCustomEventLoader l = sBannerLoaders.get(placementId);
                if (l != null) {
                    MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> bannerAdCallback = l.getMediationAdLoadCallback();
                    // onSuccess returns the callback for later banner events, and it is stored on
                    // the loader.
                    MediationBannerAdCallback mediationBannerAdCallback = bannerAdCallback.onSuccess(l);
                    l.setBannerAdCallback(mediationBannerAdCallback);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onBannerShowFailed(String placementId, GError error) {
            try {
                PelvoVikLog.logD("Failed to show the banner ad " + placementId + ", error: " + error);
                // Only unregisters the loader; no mediation callback is invoked for a banner show
                // failure.
                removeBannerListener(placementId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onBannerShowed(String placementId) {
            try {
                PelvoVikLog.logD("Banner ad onImpression: " + placementId);
                PelvoVikBannerCustomEventLoader l = sBannerLoaders.get(placementId);
                if (l != null) {
                    l.getAdCallback().reportAdImpression();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onInitFailed(GError error) {
            try {
                PelvoVikLog.logW("SDK InitFailed: " + error);
                // Each pending handler gets the SDK error's code and message. The set is then
                // emptied so a later init attempt starts with a fresh list.
                for (InitializationCompleteCallback completionHandler : sInitListeners) {
                    completionHandler.onInitializationFailed("code:" + error.getCode() + ", msg: " + error.getMsg());
                }
                sInitListeners.clear();
            } catch (Throwable t) {
            }
            // Called outside the try so that queued ad loads are failed even if notifying an init
            // handler throws.
            preLoadFailed(error);
        }

        @Override
        public void onInitSuccess() {
            try {
                PelvoVikLog.logD("SDK InitSuccess");
                // Handlers are notified before the queued loads start. preLoadIs and preLoadBanner
                // then load each queued placement and clear their preload maps.
                for (InitializationCompleteCallback completionHandler : sInitListeners) {
                    completionHandler.onInitializationSucceeded();
                }
                sInitListeners.clear();
                preLoadIs();
                preLoadBanner();
            } catch (Throwable t) {
            }
        }

        @Override
        public void onInterstitialClose(String placementId) {
            try {
                PelvoVikLog.logD("Interstitial ad close: " + placementId);
                // Close ends the interstitial's lifecycle, so the loader is removed before
                // onAdClosed is forwarded.
                PelvoVikInterstitialCustomEventLoader l = removeISListener(placementId);
                if (l != null) {
                    l.getInterstitialAdCallback().onAdClosed();
                    PelvoVikLog.logD("Interstitial ad callback onAdClosed: " + placementId);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onInterstitialLoadFailed(String placementId, GError error) {
            try {
                PelvoVikLog.logD("onInterstitialLoadFailed: " + placementId + ", error: " + error);
                // A load failure removes the loader and passes the SDK error into the
                // ad-not-available error given to the load callback.
                PelvoVikInterstitialCustomEventLoader l = removeISListener(placementId);
                if (l != null) {
                    MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback = l.getMediationAdLoadCallback();
                    callback.onFailure(PelvoVikCustomEventError.createAdNotAvailableError(error));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onInterstitialLoaded(String placementId) {
            try {
                PelvoVikLog.logD("onInterstitialLoaded " + placementId);
                // Kept registered after loading, because the open, open-failed and close events
                // for this placement follow.
                PelvoVikInterstitialCustomEventLoader l = sISListeners.get(placementId);
                if (l != null) {
                    MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback = l.getMediationAdLoadCallback();
                    // onSuccess returns the callback for show-time events. It is stored on the
                    // loader, where onInterstitialOpen, onInterstitialClose and
                    // onInterstitialOpenFailed read it.
                    MediationInterstitialAdCallback interstitialAdCallback = callback.onSuccess(l);
                    l.setInterstitialAdCallback(interstitialAdCallback);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onInterstitialOpen(String placementId) {
            try {
                PelvoVikLog.logD("onInterstitialOpen: " + placementId);
                PelvoVikInterstitialCustomEventLoader l = sISListeners.get(placementId);
                if (l != null) {
                    MediationInterstitialAdCallback callback = l.getInterstitialAdCallback();
                    // The impression is reported before onAdOpened.
                    callback.reportAdImpression();
                    callback.onAdOpened();
                    PelvoVikLog.logD("Interstitial ad callback onAdOpened: " + placementId);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onInterstitialOpenFailed(String placementId, GError error) {
            try {
                PelvoVikLog.logD("Interstitial open failed: " + placementId + ", error: " + error);
                // A failed show ends this placement's registration, and the SDK error is forwarded
                // to onAdFailedToShow.
                PelvoVikInterstitialCustomEventLoader l = removeISListener(placementId);
                if (l != null) {
                    MediationInterstitialAdCallback callback = l.getInterstitialAdCallback();
                    callback.onAdFailedToShow(PelvoVikCustomEventError.createAdNotAvailableError(error));
                    PelvoVikLog.logD("Interstitial ad callback onAdFailedToShow: " + placementId);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * Follows the same steps as loadBannerAd: validate the parameter, register the loader, then
     * load directly or queue it and start init. Here the callback is passed in, so the catch can
     * fail it even when reading the configuration throws.
     */
    public static void loadInterstitial(PelvoVikInterstitialCustomEventLoader customEventLoader,
                                        MediationInterstitialAdConfiguration mediationAdConfiguration,
                                        MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        try {
            setListener();
            Bundle serverParameters = mediationAdConfiguration.getServerParameters();
            String adapterParam = serverParameters.getString(PelvoVikCustomHelper.PARAMETER);
            PelvoVikLog.logD("Begin loading interstitial ad. serverParameter: " + adapterParam);
            if (TextUtils.isEmpty(adapterParam)) {
                callback.onFailure(PelvoVikCustomEventError.createNoAdIdError());
                return;
            }
            String placementID = getPlacementID(adapterParam);
            if (TextUtils.isEmpty(placementID)) {
                callback.onFailure(PelvoVikCustomEventError.createNoAdIdError());
                return;
            }
            // Registered before the SDK load so onInterstitialLoaded and onInterstitialLoadFailed
            // can find the loader by placement id.
            addISListener(placementID, customEventLoader);
            if (PelvoVikMediation.isInit()) {
                PelvoVikMediation.loadInterstitial(placementID);
            } else {
                // Queued as well as registered, so init success triggers the SDK load and init
                // failure fails this loader.
                addPreLoadISListener(placementID, customEventLoader);
                PelvoVikLog.logD("loading interstitial ad. SDK not init, start init");
                String key = getAppKey(adapterParam);
                if (!TextUtils.isEmpty(key)) {
                    PelvoVikMediation.initSDK(key);
                } else {
                    // Without an app key, the loader leaves both maps before the not-initialized
                    // failure, so no later event reaches it.
                    removePreLoadISListener(placementID);
                    removeISListener(placementID);
                    callback.onFailure(PelvoVikCustomEventError.createNotInitError());
                }
            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.onFailure(PelvoVikCustomEventError.createUnknownError());
            }
        }
    }

    /**
     * Runs after init success. Each queued banner goes through internalLoadBanner, which on error
     * fails only that loader. Loaders stay in sBannerLoaders so load events reach them, and the
     * queue is cleared afterwards.
     */
    private static void preLoadBanner() {
        if (!sPreLoadBannerLoaders.isEmpty()) {
            Set<String> keys = sPreLoadBannerLoaders.keySet();
            for (String key : keys) {
                PelvoVikBannerCustomEventLoader loader = sPreLoadBannerLoaders.get(key);
                internalLoadBanner(key, loader);
            }
        }
        sPreLoadBannerLoaders.clear();
    }

    /**
     * Runs after init failure. Each queued interstitial and banner is removed from both its
     * preload map and its active map and failed with the ad-not-available error. A try around each
     * entry keeps one failing callback from stopping the rest.
     */
    private static void preLoadFailed(GError error) {
        if (!sPreLoadISListeners.isEmpty()) {
            Set<String> keys = sPreLoadISListeners.keySet();
            for (String key : keys) {
                try {
                    PelvoVikLog.logD("onInterstitialLoadFailed: " + key + ", error: " + error);
                    PelvoVikInterstitialCustomEventLoader l = removePreLoadISListener(key);
                    removeISListener(key);
                    if (l != null) {
                        MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback = l.getMediationAdLoadCallback();
                        callback.onFailure(PelvoVikCustomEventError.createAdNotAvailableError(error));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            sPreLoadISListeners.clear();
        }
        if (!sPreLoadBannerLoaders.isEmpty()) {
            Set<String> keys = sPreLoadBannerLoaders.keySet();
            for (String key : keys) {
                try {
                    PelvoVikLog.logD("Failed to fetch the banner ad " + key + ", error: " + error);
                    PelvoVikBannerCustomEventLoader l = removePreLoadBannerListener(key);
                    removeBannerListener(key);
                    if (l != null) {
                        MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback = l.getMediationAdLoadCallback();
                        callback.onFailure(PelvoVikCustomEventError.createAdNotAvailableError());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            sPreLoadBannerLoaders.clear();
        }
    }

    /**
     * Runs after init success and starts an SDK interstitial load for each queued placement.
     * Loaders stay in sISListeners so onInterstitialLoaded or onInterstitialLoadFailed reaches
     * them.
     */
    private static void preLoadIs() {
        if (!sPreLoadISListeners.isEmpty()) {
            Set<String> keys = sPreLoadISListeners.keySet();
            for (String key : keys) {
                PelvoVikMediation.loadInterstitial(key);
            }
        }
        sPreLoadISListeners.clear();
    }

    /**
     * Returns the removed loader, or null for an empty id or when none was registered; the other
     * three remove methods follow the same rule.
     */
    public static PelvoVikBannerCustomEventLoader removeBannerListener(String placementId) {
        return TextUtils.isEmpty(placementId) ? null : sBannerLoaders.remove(placementId);
    }

    public static PelvoVikInterstitialCustomEventLoader removeISListener(String placementId) {
        return TextUtils.isEmpty(placementId) ? null : sISListeners.remove(placementId);
    }

    public static PelvoVikBannerCustomEventLoader removePreLoadBannerListener(String placementId) {
        return TextUtils.isEmpty(placementId) ? null : sPreLoadBannerLoaders.remove(placementId);
    }

    public static PelvoVikInterstitialCustomEventLoader removePreLoadISListener(String placementId) {
        return TextUtils.isEmpty(placementId) ? null : sPreLoadISListeners.remove(placementId);
    }

    /**
     * Installs sListener as the SDK's mediation callback. Each public load and show entry point
     * calls this first.
     */
    public static void setListener() {
        PelvoVikMediation.setMediationCallback(sListener);
    }

    /**
     * Finds the placement again from the configuration's server parameters. An empty parameter or
     * placement id returns without invoking any callback.
     */
    public static void showInterstitial(MediationInterstitialAdConfiguration mediationAdConfiguration) {
        String placementID = null;
        try {
            setListener();
            Bundle serverParameters = mediationAdConfiguration.getServerParameters();
            String adapterParam = serverParameters.getString(PelvoVikCustomHelper.PARAMETER);
            PelvoVikLog.logD("show interstitial ad. serverParameter: " + adapterParam);

            if (TextUtils.isEmpty(adapterParam)) {
                return;
            }

            placementID = getPlacementID(adapterParam);
            if (TextUtils.isEmpty(placementID)) {
                return;
            }

            // When initialized, the outcome arrives later through sListener's open, open-failed
            // and close handlers.
            if (PelvoVikMediation.isInit()) {
                PelvoVikLog.logD("show interstitial ad: " + placementID);
                PelvoVikMediation.showInterstitial(placementID);
            } else {
                // Not initialized: the loader is unregistered and told the show failed. Init is
                // then started if an app key is present, which only helps later requests.
                PelvoVikLog.logD("show interstitial ad, onAdFailedToShow not init, ad: " + placementID);
                PelvoVikInterstitialCustomEventLoader l = removeISListener(placementID);
                if (l != null) {
                    MediationInterstitialAdCallback callback = l.getInterstitialAdCallback();
                    callback.onAdFailedToShow(PelvoVikCustomEventError.createNotInitError());
                }
                String key = getAppKey(adapterParam);
                if (!TextUtils.isEmpty(key)) {
                    PelvoVikMediation.initSDK(key);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // placementID is still null if the throw came before parsing. In that case
            // removeISListener returns null and no callback fires.
            PelvoVikInterstitialCustomEventLoader l = removeISListener(placementID);
            if (l != null) {
                MediationInterstitialAdCallback callback = l.getInterstitialAdCallback();
                if (callback != null) {
                    callback.onAdFailedToShow(PelvoVikCustomEventError.createNotInitError());
                }
            }
        }
    }
}
