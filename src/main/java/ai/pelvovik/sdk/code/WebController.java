package ai.pelvovik.sdk.code;

import ai.pelvovik.common.util.log.DevLog;
import ai.pelvovik.web.BaseWebController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;

/**
 * The web view of one placement. It is made on the application context, so it can be recycled
 * from one activity to the next.
 */
@Keep
public class WebController extends BaseWebController {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;

    static final int REQUEST_FILE_CHOOSER = 0x7701;

    /**
     * What the app is told about this placement.
     */
    @Keep
    public interface Callback {
        void onPageLoaded(String placementId);

        void onActivityBackPressed(String placementId);
    }

    public final String placementId;
    public Callback callback;
    public int mStatus = STATUS_IDLE;
    public boolean ready;
    boolean destroyed;
    private boolean jsLoaded;
    private ValueCallback<Uri[]> fileCallback;

    public WebController(Context context, String placementId, PlacementInfo placementInfo) {
        this.placementId = placementId;
        webView = new WebView(context.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mStatus = STATUS_LOADED;
                ready = true;
                setJsLoaded(true);
                if (callback != null) {
                    callback.onPageLoaded(WebController.this.placementId);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // The chooser is started from the activity that shows the web view; the result comes
            // back through onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                View parent = (View) view.getParent();
                if (parent == null || !(parent.getContext() instanceof Activity)) {
                    return false;
                }
                fileCallback = filePathCallback;
                ((Activity) parent.getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        mStatus = STATUS_LOADING;
        webView.loadUrl(placementInfo.url);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setJsLoaded(boolean jsLoaded) {
        this.jsLoaded = jsLoaded;
    }

    /**
     * Hands the page the file it asked for, or null when none was picked; other results are not
     * the page's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallback == null) {
            return;
        }
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(picked != null ? new Uri[]{picked} : null);
        fileCallback = null;
    }

    public void onActivityBackPressed() {
        DevLog.logD("WebController activity back, placement " + placementId);
        if (callback != null) {
            callback.onActivityBackPressed(placementId);
        }
    }

    public void destroy() {
        destroyed = true;
        webView.destroy();
    }
}
