/*
 * Installs an over-the-air package on a background thread, starting from a Context passed as the
 * first task argument. It reads the battery level, publishes IN_PROGRESS, and then publishes
 * either FAIL_LOW_BATTERY or the result of verifying and installing the package at filePath. Each
 * published state reaches onProgressUpdate on the main thread and goes out as a broadcast whose
 * "state" extra names the outcome. When the OtaUtils feature gate passes, the package is first
 * copied into a descriptor from the OTA manager, and that copy is verified and installed instead.
 */
package ota;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.ota.IAbOtaManager;
import com.torlezo.android.managers.ota.IAbOtaUpdateCallback;
import com.torlezo.android.managers.ota.IOtaManager;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApplyUpdateTask extends AsyncTask {

    private static final String TAG = "a";
    private final IOtaManager otaManager;
    /**
     * Stays null when the two-argument constructor is used; only the A/B branch in applyPackage
     * reads it.
     */
    private IAbOtaManager abOtaManager = null;
    private final String filePath;
    /**
     * Set by runInBackground and read by checkAndApply, applyPackage and broadcastState, so none
     * of them can run before the task has started.
     */
    private Context context;
    /**
     * Holds the reading stored by handleBatteryLevel; it is -1 when the battery intent has no
     * usable level or scale.
     */
    private int batteryLevel;

    public ApplyUpdateTask(IOtaManager m, String s) {
        abOtaManager = null;
        otaManager = m;
        filePath = s;
    }

    public ApplyUpdateTask(IOtaManager m, IAbOtaManager abot, String s) {
        otaManager = m;
        abOtaManager = abot;
        filePath = s;
    }

    /**
     * Returns the final state for one package by running copy (only when the gate passes),
     * signature check, version check and install in that order, each step only after the previous
     * one succeeded.
     */
    private UpdateState checkAndApply() {
        File file = new File(filePath);
        OtaParcelFileDescriptor descriptor = null;
        if (OtaUtils.isFeatureEnabled(context)) {
            try {
                // If the manager refuses a descriptor, copyToOtaDescriptor closes the stream
                // itself and returns null.
                descriptor = copyToOtaDescriptor(new FileInputStream(file), file.getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If opening the file or requesting the descriptor failed, descriptor is null here.
            if (descriptor == null)
                return UpdateState.FAIL_SIGNATURE;
            Log.i(TAG, "NEW OTA System  ----- CheckandApply ---- filePath in AFEX : " + descriptor.getFileAbsolutePath());
            // From here on the manager-side copy is verified and installed, not the file at
            // filePath.
            file = new File(descriptor.getFileAbsolutePath());
            Log.i(TAG, "NEW OTA System ----- CheckandApply ----  OTA filePath in AFEX : " + file.getAbsolutePath() + " File exist:" + file.exists());
        }
        try {
            // A failed signature check gives FAIL_SIGNATURE and an incompatible version gives
            // FAIL_VERSION; the install is tried only when both checks pass.
            if (otaManager.verifyOtaPackage(file.getAbsolutePath()))
                if (otaManager.isVersionCompatible(file.getAbsolutePath()))
                    return applyPackage(file);
                else
                    return UpdateState.FAIL_VERSION;
            else
                return UpdateState.FAIL_SIGNATURE;
        } catch (AfexException e) {
            Log.e(TAG, (new StringBuilder()).append("apply() Exception=").append(e.toString()).toString());
        }
        // Reached after an AfexException during verification, so the package counts as unverified.
        return UpdateState.FAIL_SIGNATURE;
    }

    /**
     * Installs an already verified file and returns SUCCESS once the chosen manager call returns
     * without throwing.
     */
    private UpdateState applyPackage(File file) {
        Log.i(TAG, (new StringBuilder()).append("----- apply ---- fileName : ").append(file.getName()).toString());
        // The log dump runs both before and after the install call, and the second run is skipped
        // if the install throws.
        updateLogFile();
        try {
            // The A/B branch needs all three checks: the SDK and platform gate, the manager's own
            // support flag, and the manager accepting this file. Any false sends the file to
            // installOtaPackage.
            if (OtaUtils.isAbUpdateSupported(context) && abOtaManager.isAbUpdateSupported() && abOtaManager.isAbUpdateFile(file.getAbsolutePath())) {

                // The callback only logs the completion code and the status with its progress
                // value; it does not change the state this method returns.
                IAbOtaUpdateCallback.Stub callback = new IAbOtaUpdateCallback.Stub() {
                    @Override
                    public void onPayloadApplicationComplete(int i) {
                        Log.i(TAG, "onPayloadApplicationComplete i=" + String.valueOf(i));
                    }

                    @Override
                    public void onStatusUpdate(int i, float v) {
                        Log.i(TAG, "onStatusUpdate i=" + String.valueOf(i) + " v=" + String.valueOf(v));
                    }
                };

                // Status is reset and the callback is bound before the payload apply starts, so
                // updates from this apply reach the callback.
                abOtaManager.resetStatus();
                abOtaManager.bind(callback);
                abOtaManager.applyPayloadLocal(file.getAbsolutePath());
            } else {
                otaManager.installOtaPackage(file.getAbsolutePath());
            }
            updateLogFile();
        } catch (AfexException e) {
            Log.e(TAG, (new StringBuilder()).append("apply() Exception=").append(e.toString()).toString());
            // An install error is reported as a failed apply, with the state checkAndApply gives a
            // manager error.
            return UpdateState.FAIL_SIGNATURE;
        }
        return UpdateState.SUCCESS;
    }

    /**
     * Reads the level from the sticky battery broadcast and passes it to handleBatteryLevel, which
     * runs the install on this same background thread.
     */
    private void checkBatteryAndApply(Context ctx) {
        int i = readBatteryLevel(ctx);
        handleBatteryLevel(i);
    }

    private boolean isBatterySufficient() {
        // Example: 30 or 85 passes, 29 does not.
        return batteryLevel >= 30;
    }

    private boolean isBatteryEmpty() {
        return batteryLevel == 0;
    }

    /**
     * Publishes IN_PROGRESS first, then one final state. The install goes ahead when the level is
     * at least 30 or exactly 0. Any other value, including -1 from an unreadable intent, publishes
     * FAIL_LOW_BATTERY. Example: 25 gives FAIL_LOW_BATTERY, while 0 and 60 run checkAndApply.
     */
    private void handleBatteryLevel(int i) {
        batteryLevel = i;
        publishProgress(new UpdateState[]{
                UpdateState.IN_PROGRESS
        });
        if (!isBatterySufficient() && !isBatteryEmpty())
            publishProgress(new UpdateState[]{
                    UpdateState.FAIL_LOW_BATTERY
            });
        else
            publishProgress(new UpdateState[]{
                    checkAndApply()
            });
    }

    private int readBatteryLevel(Context ctx) {
        // Calling registerReceiver with a null receiver returns the last sticky battery-changed
        // intent without registering anything.
        return BatteryUtils.getBatteryPercent(ctx.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")));
    }

    /**
     * Requests a writable descriptor for fileName from the OTA manager and copies the stream into
     * it. It returns null only when the request throws, after closing the input.
     */
    private OtaParcelFileDescriptor copyToOtaDescriptor(InputStream inputstream, String fileName) {
        OtaParcelFileDescriptor otaFileDesc = null;

        try {
            otaFileDesc = otaManager.requestOtaFileDesc(fileName);
        } catch (AfexException e) {
            e.printStackTrace();
            try {
                inputstream.close();
            } catch (IOException ignored) {
            }
            return null;
        }

        // A failed request returns null above.
        final ParcelFileDescriptor pfd = otaFileDesc.getParcelFileDescriptor();
        // Closing this stream also closes pfd, so the finally block releases the descriptor as
        // well as the input.
        OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);

        int i;
        byte buffer[];
        try {
            buffer = new byte[1024];
            // Copies 1024 bytes at a time until read returns -1 at the end of the stream. An
            // IOException during the copy ends it early, and the descriptor is still returned.
            while ((i = inputstream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, i);
            }

        } catch (IOException e) {
        } finally {
            try {
                inputstream.close();
            } catch (IOException ignored) {
            }
            try {
                outputStream.close();
            } catch (IOException ignored) {

            }
        }
        return otaFileDesc;
    }

    /**
     * Runs the external log2file command and blocks until it exits. Failures are only logged, so
     * they never stop an install.
     */
    private void updateLogFile() {
        try {
            Runtime.getRuntime().exec("log2file -s").waitFor();
            return;
        } catch (IOException e) {
            Log.e(TAG, (new StringBuilder()).append("IOException occured while updating log file : ").append(e.toString()).toString());
            return;
        } catch (InterruptedException e) {
            Log.e(TAG, (new StringBuilder()).append("InterruptedException occured while updating log file : ").append(e.toString()).toString());
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The first argument must be a Context or the cast throws; any further arguments are
        // ignored.
        return runInBackground((Context) objects[0]);
    }

    protected Void runInBackground(Context... args) {
        context = args[0];
        checkBatteryAndApply(context);
        return null;
    }

    /**
     * Only the first state is used. Each of the five UpdateState values maps to its own string in
     * the "state" extra of a single broadcast. Example: FAIL_VERSION sends
     * OTA_STATE_ERROR_VERSION_MISMATCH.
     */
    protected void broadcastState(UpdateState... args) {
        Intent intent = new Intent("com.torlezo.android.intent.action.APPLY_UPDATE_STATE");
        String s = null;
        switch (args[0]) {
            case IN_PROGRESS:
                s = "OTA_STATE_APPLY_UPDATE_IN_PROGRESS";
                break;

            case SUCCESS:
                s = "OTA_STATE_SUCCESS";
                break;

            case FAIL_SIGNATURE:
                s = "OTA_STATE_ERROR_SIGNATURE_MISMATCH";
                break;

            case FAIL_VERSION:
                s = "OTA_STATE_ERROR_VERSION_MISMATCH";
                break;

            case FAIL_LOW_BATTERY:
                s = "OTA_STATE_BATTERY_LOW_FOR_UPDATE";
                break;
        }
        intent.putExtra("state", s);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onProgressUpdate(Object[] updateStates) {
        // The cast succeeds because every publishProgress call here passes an UpdateState[] array,
        // which is handed through as the varargs array itself.
        broadcastState((UpdateState[]) updateStates);
    }
}
