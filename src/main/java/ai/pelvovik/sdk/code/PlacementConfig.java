/*
 * Carries the loaded placements, each PlacementInfo keyed by its placement id.
 */
package ai.pelvovik.sdk.code;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class PlacementConfig {

    /**
     * Keyed by placement id.
     */
    public Map<String, PlacementInfo> placements;
}
