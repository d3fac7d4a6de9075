package app.tasks;

import android.app.ActivityManager;
import android.content.Context;

public final class TaskManager
{

    private final ActivityManager activityManager;
    private static Context appContext = null;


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

    public boolean removeTask(final int taskId, final int flags)
    {
        return activityManager.removeTask(taskId, flags);
    }

    private abstract static class Holder
    {
        private static final TaskManager instance = new TaskManager();
    }
}
