/*
 * Answers whether the app holds usage access, through a singleton that is made on first use.
 */
package ai.pelvovik.common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import androidx.annotation.Keep;

@Keep
public class PermissionManager {

    public static PermissionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Usage access is a special app-op the user grants in settings, not a runtime permission.
     */
    public boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts, so
        // every other mode reads as false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private PermissionManager() {
    }

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * then.
     */
    private static final class InstanceHolder {
        private static final PermissionManager instance = new PermissionManager();
    }
}
