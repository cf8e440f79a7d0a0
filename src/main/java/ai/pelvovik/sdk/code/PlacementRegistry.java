package ai.pelvovik.sdk.code;

import androidx.annotation.Keep;

/**
 * Holds the placements that were loaded; whoever loads them sets config.
 */
@Keep
public class PlacementRegistry {

    public PlacementConfig config;

    /**
     * Null for a null id, or one the loaded placements do not hold.
     */
    public PlacementInfo find(String placementId) {
        if (placementId == null || config == null || config.placements == null) {
            return null;
        }
        return config.placements.get(placementId);
    }

    public static final class InstanceHolder {
        public static final PlacementRegistry instance = new PlacementRegistry();
    }
}
