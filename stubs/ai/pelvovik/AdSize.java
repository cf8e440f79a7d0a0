/* Stand-in for the PelvoVik ad network client API, an ad service that cannot be had here: only what this project calls. */
package ai.pelvovik;

/**
 * A banner size in dp.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
