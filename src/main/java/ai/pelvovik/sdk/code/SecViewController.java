package ai.pelvovik.sdk.code;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

/**
 * A WebViewController whose web view is kept for reuse when its activity goes, unless the intent
 * asks for it to be destroyed.
 */
@Keep
public class SecViewController extends WebViewController {

    public static final String EXTRA_DESTROY_WEB_VIEW = "DestroyWebView";

    public boolean destroyWebView;

    public SecViewController(Activity activity, boolean embedded) {
        super(activity, embedded);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        destroyWebView = intent.getBooleanExtra(EXTRA_DESTROY_WEB_VIEW, false);
    }
}
