/*
 * Sends status bar disable masks to the system configuration service: a fixed mask, a two-step
 * sequence, or zero. Any failure is logged instead of thrown.
 */
package app.utils;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.systemconfig.SystemConfigManager;

/** Mode Control utilities */
public abstract class ModeRecovery {
    private static final String TAG = "e";

    /**
     * Disables the status bar features given by the flags 0x03FF0000
     *
     * @param c context
     */
    public static void disableStatusBar2(Context c) {
        try {
            // 67043328 is the decimal form of 0x03FF0000.
            SystemConfigManager.getInterface(c).disableStatusBar(67043328);
        } catch (AfexException e) {
            // Failures are only logged, with a fixed text when the exception has no message, so
            // callers receive no signal.
            if (e.getMessage() == null) Log.d(TAG, "Exception on ModeControlUtils");
            else Log.d(TAG, e.getMessage());
        } catch (Exception e) {
            if (e.getMessage() == null) Log.d(TAG, "Exception on ModeControlUtils");
            else Log.d(TAG, e.getMessage());
        }
    }

    /** Applies {@link #disableStatusBar2}, then all flags except 0x00400000 */
    public static void enableStatusBar(Context c) {
        try {
            disableStatusBar2(c);
            // The 500 ms pause separates the two masks. An interrupt during it falls into the
            // general Exception branch, and the second mask is then not sent.
            Thread.sleep(500);
            // -4194305 is the bitwise complement of 0x00400000, so every bit is set except that
            // one.
            SystemConfigManager.getInterface(c).disableStatusBar(-4194305);
        }

        catch (AfexException e) {
            if (e.getMessage() == null) Log.d(TAG, "Exception on ModeControlUtils");
            else Log.d(TAG, e.getMessage());
        } catch (Exception e) {
            if (e.getMessage() == null) Log.d(TAG, "Exception on ModeControlUtils");
            else Log.d(TAG, e.getMessage());
        }
    }

    /** Clears all status bar disable flags */
    public static void resetStatusBar(Context c) {

        try {
            // Passing zero sets no disable flags.
            SystemConfigManager.getInterface(c).disableStatusBar(0);
        } catch (AfexException e) {
            if (e.getMessage() == null) Log.d(TAG, "Exception on ModeControlUtils");
            else Log.d(TAG, e.getMessage());
        } catch (Exception e) {
            if (e.getMessage() == null) Log.d(TAG, "Exception on ModeControlUtils");
            else Log.d(TAG, e.getMessage());
        }
    }
}
