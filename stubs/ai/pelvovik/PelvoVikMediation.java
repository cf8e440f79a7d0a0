/* Stand-in for the PelvoVik ad network client API, an ad service that cannot be had here: only what this project calls. */
package ai.pelvovik;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers at once, with no network: init succeeds for any non-empty app key; after init a banner
 * loads as a plain view of the asked size and an interstitial as ready. A shown interstitial opens
 * and, as nothing is really shown, closes at once. Like the real client it takes no context: it
 * uses the application's.
 */
public final class PelvoVikMediation {
    public static final int ERROR_NOT_INIT = 1;
    public static final int ERROR_EMPTY_APP_KEY = 2;
    public static final int ERROR_NOT_LOADED = 3;

    private static final String VERSION = "3.4.0";

    private static boolean sInit;
    private static String sMediationSource;
    private static MediationCallback sCallback;
    private static final Map<String, View> sBanners = new HashMap<>();
    private static final Set<String> sInterstitials = new HashSet<>();

    private PelvoVikMediation() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setMediationSource(String source) {
        sMediationSource = source;
    }

    public static void setMediationCallback(MediationCallback callback) {
        sCallback = callback;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void initSDK(String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            sCallback.onInitFailed(new GError(ERROR_EMPTY_APP_KEY, "app key is empty"));
            return;
        }
        sInit = true;
        sCallback.onInitSuccess();
    }

    public static void loadBanner(final String placementId, AdSize adSize) {
        if (!sInit) {
            sCallback.onBannerLoadFailed(placementId, new GError(ERROR_NOT_INIT, "SDK not init"));
            return;
        }
        Context context = applicationContext();
        TextView banner = new TextView(context);
        banner.setText(placementId);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xff3949ab);
        banner.setLayoutParams(new ViewGroup.LayoutParams(dp(context, adSize.getWidth()), dp(context, adSize.getHeight())));
        banner.setOnClickListener(v -> sCallback.onBannerClick(placementId));
        sBanners.put(placementId, banner);
        sCallback.onBannerReady(placementId);
    }

    /**
     * Null, and a show failure, for a placement with no banner loaded.
     */
    public static View showBanner(String placementId) {
        View banner = sBanners.get(placementId);
        if (banner == null) {
            sCallback.onBannerShowFailed(placementId, new GError(ERROR_NOT_LOADED, "banner not loaded"));
            return null;
        }
        sCallback.onBannerShowed(placementId);
        return banner;
    }

    public static void loadInterstitial(String placementId) {
        if (!sInit) {
            sCallback.onInterstitialLoadFailed(placementId, new GError(ERROR_NOT_INIT, "SDK not init"));
            return;
        }
        sInterstitials.add(placementId);
        sCallback.onInterstitialLoaded(placementId);
    }

    public static void showInterstitial(String placementId) {
        if (!sInterstitials.remove(placementId)) {
            sCallback.onInterstitialOpenFailed(placementId, new GError(ERROR_NOT_LOADED, "interstitial not loaded"));
            return;
        }
        sCallback.onInterstitialOpen(placementId);
        sCallback.onInterstitialClose(placementId);
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
