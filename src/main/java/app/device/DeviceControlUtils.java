/*
 * Static wrappers over the device-management library's system-config, peripheral-config and
 * command managers for the status bar, ADB, reboot and data wipe, plus a screen-size check and
 * three lock-screen database helpers. Most of the manager wrappers catch the managers' exceptions
 * and only log them, returning false or doing nothing instead of propagating. The lock-screen
 * helpers pass a LockScreenDao call the writable database of the LockScreenDbHelper singleton
 * built from the application context.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.command.CommandManager;
import com.torlezo.android.managers.command.ICommandManager;
import com.torlezo.android.managers.peripheralconfig.PeripheralConfigManager;
import com.torlezo.android.managers.systemconfig.ISystemConfigManager;
import com.torlezo.android.managers.systemconfig.SystemConfigManager;

import app.lockscreen.LockScreenDao;
import app.lockscreen.LockScreenDbHelper;
import app.lockscreen.LockScreenItem2;
import appcontext.AppContext;
import emergency.EmergencyNumbers;

public abstract class DeviceControlUtils {

	private final static String tag = "a";

    /**
     * Passes a fixed flag mask to disableStatusBar; failures are only logged, so callers cannot
     * tell whether the bar was hidden.
     */
    public static void hideStatusBar(Context context) {
        try {
            ISystemConfigManager manager = SystemConfigManager.getInterface(context);
            // status bar disable flags
            manager.disableStatusBar(67043328);
        } catch (AfexException e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
        } catch (Exception e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
        }
    }

    public static void showStatusBar(Context context) {
        try {
            ISystemConfigManager manager = SystemConfigManager.getInterface(context);
            // A mask of 0 sets no disable flags, clearing what hideStatusBar set.
            manager.disableStatusBar(0);
        } catch (AfexException e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
        } catch (Exception e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
        }
    }

    /**
     * Returns true at once when the current blocked state already matches the request. When
     * EmergencyNumbers reports ADB as always allowed, ADB is unblocked whatever was asked:
     * enabled=false with ADB currently unblocked gives adbBlocked true, which differs from false,
     * so it proceeds and calls setAdbBlocked(false). Any exception yields false.
     */
    public static boolean setAdbEnabled(Context context, boolean enabled) {
        Log.d(tag, "adb set to " + enabled);
        boolean adbBlocked =  !enabled;
        try {
            boolean isAdbBlocked = isAdbBlocked(context);
            if (adbBlocked == isAdbBlocked) {
                return true;
            }
            if (EmergencyNumbers.getInstance().isAdbAlwaysAllowed()) {
                return PeripheralConfigManager.getInterface(context).setAdbBlocked(false);
            }
            return PeripheralConfigManager.getInterface(context).setAdbBlocked(adbBlocked);
        } catch (AfexException e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
            return false;
        } catch (Exception e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
            return false;
        }
    }

    /**
     * Reports false, meaning not blocked, when the manager throws AfexException; other exceptions
     * reach the caller.
     */
    public static boolean isAdbBlocked(Context context) {
        try {
            return PeripheralConfigManager.getInterface(context).isAdbBlocked();
        } catch (AfexException e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
            return false;
        }
    }

    /**
     * Only AfexException is caught and logged; the reboot request itself returns nothing to check.
     */
    public static void rebootDevice(Context context) {
        try {
            ICommandManager manager = CommandManager.getInterface(context);
            manager.reboot(false, false);
        } catch (AfexException e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
        }
    }

    /**
     * Returns immediately; a background thread waits 2000 ms and then requests a reboot with
     * user-data wipe. An interrupt during the sleep lands in the catch, so the wipe is skipped and
     * only logged.
     */
    public static void wipeDataAfterDelay(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    ICommandManager manager = CommandManager.getInterface(context);
                    manager.rebootWipeUserData();
                } catch (Exception e) {
                    Log.d(tag, e.getMessage() != null ? e.getMessage() : "Exception on OlaControlUtils");
                }
            }
        }).start();
    }

    /**
     * Masks out the size bits of screenLayout; true only for the extra-large size class, so a
     * large layout gives false.
     */
    public static boolean isLargeScreen(Context context) {
    	return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    // ======================================================================
	// LOCK SCREEN
    // ----------------------------------------------------------------------

    public static boolean runDatabaseEntry(LockScreenDao dao, LockScreenItem2 item) {
		// Returns dao.save's result for item, written to the lock-screen writable database.
		return dao.save(item, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
	}

	public static boolean applyDatabaseEntry(LockScreenDao dao, LockScreenItem2 item) {
		// Returns dao.remove's result for item on the same lock-screen writable database.
		return dao.remove(item, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
	}

	public static boolean checkDatabase(LockScreenDao dao) {
		// Returns dao.removeAll's result on the lock-screen writable database.
		return dao.removeAll(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
	}

}
