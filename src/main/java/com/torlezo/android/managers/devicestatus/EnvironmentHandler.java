/*
 * Reports whether the device looks rooted: isDeviceRooted first tries running su and, only when
 * that probe says no, falls back to the ro.secure and ro.debuggable system properties. getInstance
 * returns the single instance from InstanceHolder and stores the first context it receives.
 */
package com.torlezo.android.managers.devicestatus;

import android.content.Context;
import android.os.SystemProperties;

import app.log.Logger;

import java.io.DataOutputStream;
import java.io.IOException;

final class EnvironmentHandler {

    private static final String TAG = EnvironmentHandler.class.getSimpleName();

    private static final String SYSTEM_DEBUGGABLE = "ro.debuggable";

    private static final String SYSTEM_SECURE = "ro.secure";

    private static Context sContext = null;

    private EnvironmentHandler() {
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder on the first getInstance call, which makes
     * creation lazy and thread-safe without locking.
     */
    private static final class InstanceHolder {
        private static final EnvironmentHandler INSTANCE = new EnvironmentHandler();
    }

    public static EnvironmentHandler getInstance(Context context) {
        Context tempContext = sContext;
        if (tempContext == null) {
            sContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    // Runs a command through su; any exit code other than 255 counts as root access.
    private boolean isSuCmdApplicable() {
        Process process = null;
        DataOutputStream os = null;
        try {
            // exec throws IOException when su cannot be started, which the catch below turns into
            // false.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("echo \"Do I have root?\" >/data/property/temporary.txt\n");
            os.writeBytes("exit\n");
            os.flush();
            // Blocks until su exits; the "exit" line written above ends the shell so this wait can
            // return.
            process.waitFor();
            return process.exitValue() != 255;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error(TAG, "isSuCmdApplicable() Exception=" + e.toString(), e);
                }
            }
        }
    }

    private boolean isSystemSecure() {
        // A missing ro.secure defaults to "1" and a missing ro.debuggable to "0", so unset
        // properties count as secure; ro.secure=0 alone makes this false and the device is
        // reported rooted.
        return ("1".equals(SystemProperties.get(SYSTEM_SECURE, "1")))
            && ("0".equals(SystemProperties.get(SYSTEM_DEBUGGABLE, "0")));
    }

    public boolean isDeviceRooted() {
        return isSuCmdApplicable() ? true : !isSystemSecure();
    }
}
