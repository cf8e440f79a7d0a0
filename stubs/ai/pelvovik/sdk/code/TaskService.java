package ai.pelvovik.sdk.code;

import ai.pelvovik.common.util.log.DevLog;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Stand-in for the PelvoVik background task, which the PelvoVik server drives and which cannot be
 * had here. It only records that the task was started and logs it; it talks to no server.
 */
@Keep
public class TaskService {

    private int startCount;

    public void startTask(Context context) {
        startCount++;
        DevLog.logD("TaskService startTask #" + startCount + " for " + context.getPackageName());
    }

    public int getStartCount() {
        return startCount;
    }

    public static final class InstanceHolder {
        public static final TaskService instance = new TaskService();
    }
}
