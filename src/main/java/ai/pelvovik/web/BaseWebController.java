package ai.pelvovik.web;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.Keep;

/**
 * Holds a WebView and forwards the host's lifecycle and back presses to it.
 */
@Keep
public class BaseWebController {

    protected WebView webView;

    public void onResume(Activity activity) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause(Activity activity) {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Goes back one page when the web history allows it.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }
}
