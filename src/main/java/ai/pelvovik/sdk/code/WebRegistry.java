package ai.pelvovik.sdk.code;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives out the web controller of a placement, reusing the one last given back for it.
 */
@Keep
public class WebRegistry {

    /**
     * The app's listener, handed to every controller given out.
     */
    public WebController.Callback callback;

    private final Map<String, WebController> recycled = new HashMap<>();

    /**
     * Null for a placement that is not in the loaded placements.
     */
    public WebController get(Context context, String placementId) {
        WebController controller = recycled.remove(placementId);
        if (controller == null || controller.destroyed) {
            PlacementInfo info = PlacementRegistry.InstanceHolder.instance.find(placementId);
            if (info == null) {
                return null;
            }
            controller = new WebController(context, placementId, info);
        }
        controller.callback = callback;
        return controller;
    }

    public void recycle(WebController controller) {
        recycled.put(controller.placementId, controller);
    }

    public static final class InstanceHolder {
        public static final WebRegistry instance = new WebRegistry();
    }
}
