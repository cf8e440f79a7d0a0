/*
 * Holds a static version lookup that returns a fixed string literal.
 */
package app.ads.adapter;

public abstract class AdapterInfo {
    public static String getVersion() {
        return "";
    }
}
