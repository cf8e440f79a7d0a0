/*
 * Hosts a placement's WebView inside an activity or an embedded fragment. The calls are meant to
 * run in this order: handleIntent builds rootView and reads the extras, then onStartView fetches
 * the controller from WebRegistry and moves its WebView into rootView. handleActivityResult passes
 * file-chooser results through, and destroyView detaches the view and destroys the controller
 * instead of recycling it.
 */
package ai.pelvovik.sdk.code;

import ai.pelvovik.common.util.log.DevLog;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

/**
 * Puts a placement's web view into an activity or a fragment (embedded) and takes it down again.
 */
@Keep
public class WebViewController {

    public static final String EXTRA_PLACEMENT_ID = "PlacementId";
    public static final String EXTRA_SKIP_WEB_BACK = "SkipWebBack";
    public static final String EXTRA_ALLOW_ACTIVITY_BACK = "AllowActivityBack";

    public Activity activity;
    public final boolean embedded;
    public FrameLayout rootView;
    public WebController webController;
    public String placementId;
    public int placementType;
    public boolean skipWebBack;
    public boolean allowActivityBack = true;

    public WebViewController(Activity activity, boolean embedded) {
        this.activity = activity;
        this.embedded = embedded;
    }

    /**
     * Makes rootView and reads the placement from the intent; an unknown placement has type 0.
     */
    public void handleIntent(Intent intent) {
        rootView = new FrameLayout(activity);
        placementId = intent.getStringExtra(EXTRA_PLACEMENT_ID);
        PlacementInfo placementInfo = PlacementRegistry.InstanceHolder.instance.find(placementId);
        placementType = placementInfo != null ? placementInfo.type : 0;
        skipWebBack = intent.getBooleanExtra(EXTRA_SKIP_WEB_BACK, false);
        allowActivityBack = intent.getBooleanExtra(EXTRA_ALLOW_ACTIVITY_BACK, true);
    }

    /**
     * Shows the placement's web view; later starts keep the one already shown.
     */
    public void onStartView() {
        // This guard enforces the call order. Before handleIntent, rootView is null; after
        // destroyView, activity is null; and a second start keeps the controller it already has.
        if (webController != null || rootView == null || activity == null) {
            return;
        }
        webController = WebRegistry.InstanceHolder.instance.get(activity, placementId);
        if (webController == null) {
            DevLog.logW("WebViewController no placement " + placementId);
            return;
        }
        WebView webView = webController.getWebView();
        // A View can have only one parent, and a reused WebView may still sit in a previous host's
        // layout. Without this removal, addView would throw IllegalStateException.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        rootView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the view and activity links, resets the web controller and destroys it.
     */
    public void destroyView() {
        try {
            if (rootView != null) {
                rootView.removeAllViews();
            }
            activity = null;
            rootView = null;
            if (webController != null) {
                webController.callback = null;
                // The status and flags are reset before destroy so that anything still holding the
                // controller sees it as idle and not ready. The destroyed flag that destroy sets
                // makes WebRegistry.get build a new controller rather than reuse this one.
                webController.mStatus = WebController.STATUS_IDLE;
                webController.setJsLoaded(false);
                webController.ready = false;
                webController.destroy();
            }
        } catch (Throwable e) {
            DevLog.logW("WebViewController destroy error: ", e);
        }
    }
}
