/*
 * Hosts a WebViewController in an activity and forwards lifecycle, result and back callbacks to it
 * and its web controller. Unlike GSecActivity, it leaves teardown to destroyView and notifies the
 * web controller after an allowed back press has reached the activity.
 */
package ai.pelvovik.component;

import ai.pelvovik.sdk.code.WebController;
import ai.pelvovik.sdk.code.WebViewController;
import ai.pelvovik.web.BaseWebController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public class GWebActivity extends Activity {

    private WebViewController mViewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewController = new WebViewController(this, false);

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
        if (mViewController != null) {
            // Pausing the web controller before super.onPause mirrors onResume, which resumes it
            // after super.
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
            // destroyView does all controller teardown, where GSecActivity clears fields inline.
            mViewController.destroyView();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mViewController != null) {
            // With skipWebBack unset, the page sees the back press first; the activity then closes
            // only if allowActivityBack is true, and only after that is onActivityBackPressed
            // sent.
            if (!mViewController.skipWebBack) {
                BaseWebController controller = mViewController.webController;
                if (controller != null) {
                    controller.onBackPressed();
                }
            }
            if (mViewController.allowActivityBack) {
                super.onBackPressed();
                WebController webController = mViewController.webController;
                if (webController != null) {
                    webController.onActivityBackPressed();
                }
            }
        } else {
            // Without a controller, the activity keeps the default back behavior.
            super.onBackPressed();
        }
    }
}
