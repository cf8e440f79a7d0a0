/*
 * Hosts a SecViewController full-screen and forwards each activity callback to it and its web
 * controller. onCreate builds the controller and uses its root view as content; every later
 * callback checks for a null controller. On destroy the web controller is either destroyed or
 * handed back to WebRegistry for reuse. Back presses can be kept entirely inside the web page.
 */
package ai.pelvovik.component;

import ai.pelvovik.common.util.log.DevLog;
import ai.pelvovik.sdk.code.SecViewController;
import ai.pelvovik.sdk.code.WebController;
import ai.pelvovik.sdk.code.WebRegistry;
import ai.pelvovik.web.BaseWebController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public class GSecActivity extends Activity {

    private SecViewController mViewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewController = new SecViewController(this, false);

        Intent intent = getIntent();
        mViewController.handleIntent(intent);

        setContentView(mViewController.rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mViewController != null) {
            mViewController.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mViewController != null) {
            mViewController.onStartView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewController != null) {
            WebController webController = mViewController.webController;
            if (webController != null) {
                webController.onResume(this);
            }
        }
    }

    @Override
    public void onPause() {
        // The web controller is paused before super.onPause, while the activity is still resumed,
        // mirroring onResume, which resumes it after super.
        if (mViewController != null) {
            BaseWebController controller = mViewController.webController;
            if (controller != null) {
                controller.onPause(this);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mViewController != null) {
            try {
                // Removing the views detaches the web view from this activity's layout; a recycled
                // web view must have no parent before it can be added to another one.
                mViewController.rootView.removeAllViews();
                mViewController.activity = null;
                mViewController.rootView = null;
                WebController webController = mViewController.webController;
                if (webController != null) {
                    // Clearing the callback, status, JS-loaded and ready flags keeps a recycled
                    // controller from carrying this screen's state into its next use.
                    webController.callback = null;
                    webController.mStatus = WebController.STATUS_IDLE;
                    webController.setJsLoaded(false);
                    webController.ready = false;
                    // either tear the web view down or keep it alive and recycle it for reuse
                    if (mViewController.destroyWebView) {
                        mViewController.webController.destroy();
                    } else {
                        WebRegistry.InstanceHolder.instance.recycle(webController);
                        mViewController.webController.getWebView().reload();
                    }
                }
            } catch (Throwable e) {
                // A teardown failure is only logged, so super.onDestroy below still runs.
                DevLog.logW("SecViewController destroy error: ", e);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mViewController != null) {
            // The page gets the back press unless skipWebBack is set; the activity itself closes
            // only when allowActivityBack is true or there is no controller.
            if (!mViewController.skipWebBack) {
                BaseWebController controller = mViewController.webController;
                if (controller != null) {
                    controller.onBackPressed();
                }
            }
            if (!mViewController.allowActivityBack) {
                return;
            }
        }
        super.onBackPressed();
    }
}
