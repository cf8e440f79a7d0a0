/*
 * Describes one placement: a type number and the url of the page it shows.
 */
package ai.pelvovik.sdk.code;

import androidx.annotation.Keep;

@Keep
public class PlacementInfo {

    public int type;

    /**
     * The page the placement shows.
     */
    public String url;

    public PlacementInfo(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
