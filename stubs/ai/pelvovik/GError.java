/* Stand-in for the PelvoVik ad network client API, an ad service that cannot be had here: only what this project calls. */
package ai.pelvovik;

public class GError {
    private final int code;
    private final String msg;

    public GError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ", " + msg;
    }
}
