/*
 * Lazily creates one TaskManager from the first context given, and removes tasks by id.
 */
package app.tasks;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.content.Context;

public final class TaskManager
{

    private final ActivityManager activityManager;
    private static Context appContext = null;


    /**
     * appContext is set only while it is null, and it must be non-null before Holder is first
     * touched, because the constructor reads it; a first call with null fails.
     */
    public static TaskManager getInstance(final Context context)
    {
        if (appContext == null)
            appContext = context;
        return Holder.instance;
    }

    private TaskManager()
    {
        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    // The flags of the old ActivityManager.removeTask(int, int) have no counterpart in the
    // ActivityTaskManager call that replaced it.
    public boolean removeTask(final int taskId, final int flags)
    {
        return ActivityTaskManager.getInstance().removeTask(taskId);
    }

    /**
     * The JVM initializes Holder, and so runs the constructor, once, on first access.
     */
    private abstract static class Holder
    {
        private static final TaskManager instance = new TaskManager();
    }
}
