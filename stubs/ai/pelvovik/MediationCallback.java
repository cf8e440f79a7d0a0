/* Stand-in for the PelvoVik ad network client API, an ad service that cannot be had here: only what this project calls. */
package ai.pelvovik;

/**
 * The events of the network, each for one placement id, given to the mediation adapter.
 */
public interface MediationCallback {
    void onInitSuccess();

    void onInitFailed(GError error);

    void onBannerReady(String placementId);

    void onBannerLoadFailed(String placementId, GError error);

    void onBannerShowed(String placementId);

    void onBannerShowFailed(String placementId, GError error);

    void onBannerClick(String placementId);

    void onInterstitialLoaded(String placementId);

    void onInterstitialLoadFailed(String placementId, GError error);

    void onInterstitialOpen(String placementId);

    void onInterstitialOpenFailed(String placementId, GError error);

    void onInterstitialClose(String placementId);
}
