/*
 * Shows a WebViewController inside a fragment, keyed by a placement id passed through newInstance.
 * onCreateView builds a new controller and FrameLayout each time, looks up the placement type in
 * PlacementRegistry and returns that layout; lifecycle callbacks then go to the controller and its
 * web controller. Because onDestroyView is not overridden, a controller lives until the next
 * onCreateView or onDestroy.
 */
package ai.pelvovik.component;

import ai.pelvovik.common.util.log.DevLog;
import ai.pelvovik.sdk.code.PlacementConfig;
import ai.pelvovik.sdk.code.PlacementInfo;
import ai.pelvovik.sdk.code.PlacementRegistry;
import ai.pelvovik.sdk.code.WebController;
import ai.pelvovik.sdk.code.WebViewController;
import ai.pelvovik.web.BaseWebController;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.Map;

@Keep
public class GWebFragment extends Fragment {

    private static final String TAG = GWebFragment.class.getSimpleName();

    private static final String KEY_PLACEMENT = "PlacementId";

    private WebViewController mViewController;

    /**
     * The id travels in the arguments Bundle, so it survives the framework recreating the
     * fragment.
     */
    public static GWebFragment newInstance(String placementId) {
        Bundle args = new Bundle();
        args.putString(KEY_PLACEMENT, placementId);

        GWebFragment fragment = new GWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        // A view made again after the back stack replaces the earlier controller, torn down here.
        if (mViewController != null) {
            mViewController.destroyView();
        }
        WebViewController viewController = new WebViewController(context, true);
        mViewController = viewController;
        BaseBundle arguments = getArguments();
        // The root view is created here from the activity context rather than inflated, so the
        // fragment needs no layout resource.
        viewController.rootView = new FrameLayout(context);
        viewController.placementId = arguments.getString(KEY_PLACEMENT);
        if (!TextUtils.isEmpty(viewController.placementId)) {
            String placementId = viewController.placementId;
            PlacementInfo placementInfo;
            if (TextUtils.isEmpty(placementId)) {
                placementInfo = null;
            } else {
                // Worked case: with id "home" and a placements map that lacks it, or with no
                // config or map at all, the lookup returns null and placementType becomes 0.
                PlacementConfig config = PlacementRegistry.InstanceHolder.instance.config;
                Map<String, PlacementInfo> placements;
                if (config == null || (placements = config.placements) == null) {
                    placements = Collections.emptyMap();
                }
                placementInfo = placements.get(placementId);
            }
            // When the id is empty this block is skipped and placementType keeps the controller's
            // initial value.
            viewController.placementType = placementInfo != null ? placementInfo.type : 0;
        }
        return mViewController.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DevLog.logD(TAG + " onStart");
        // No null check: onCreateView runs before onStart and always sets the controller.
        mViewController.onStartView();
    }

    /**
     * Not a Fragment callback; the host must forward results meant for this fragment here.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (mViewController != null) {
            mViewController.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DevLog.logD(TAG + " onResume");
        if (mViewController != null) {
            // During onResume the fragment is attached, so getActivity returns the hosting
            // activity.
            FragmentActivity activity = getActivity();
            WebController webController = mViewController.webController;
            if (webController != null) {
                webController.onResume(activity);
            }
        }
    }

    @Override
    public void onPause() {
        DevLog.logD(TAG + " onPause");
        if (mViewController != null) {
            FragmentActivity activity = getActivity();
            BaseWebController controller = mViewController.webController;
            if (controller != null) {
                controller.onPause(activity);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        DevLog.logD(TAG + " onDestroy");
        if (mViewController != null) {
            // Final teardown of the last controller created by onCreateView.
            mViewController.destroyView();
        }
        super.onDestroy();
    }
}
