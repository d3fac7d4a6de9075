package core;

import android.content.Context;
import android.os.Build;

import com.torlezo.android.olaafex.LockActivity;
import com.torlezo.android.olaafex.MessageDialog;
import com.torlezo.android.olaafex.WarningDialog;

import app.callback3.MessageListener;
import app.lockscreen.LockScreenItem2;
import entity.DeviceInfo;

/**
 * The OLA agent's runtime state, shared by OLAService and its screens: the device identity, the
 * cloud binding and session, the lock and the screens on display.
 */
public abstract class AppContextProvider {

    /**
     * Plain statics with no locking; every value is null or false until set.
     */
    private static Context context;
    private static String deviceId;
    private static DeviceInfo deviceInfo;
    private static boolean ready;
    private static boolean cloudBound;
    private static String sessionId;
    private static boolean lockActive;
    private static LockScreenItem2 lockItem;
    private static LockActivity lockActivity;
    private static WarningDialog warningDialog;
    private static MessageDialog messageDialog;
    private static MessageListener deviceBindCallback;

    public static void init(Context context) {
        // The application context is kept so no Activity is held past its life.
        AppContextProvider.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        AppContextProvider.deviceId = deviceId;
    }

    /** The customer is the package that runs the agent. */
    public static String getCustomerId() {
        // Null before init.
        return context != null ? context.getPackageName() : null;
    }

    public static String getModelName() {
        // Read from Build.MODEL on each call, not stored.
        return Build.MODEL;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(DeviceInfo deviceInfo) {
        AppContextProvider.deviceInfo = deviceInfo;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        AppContextProvider.ready = ready;
    }

    public static boolean isCloudBound() {
        return cloudBound;
    }

    public static void setCloudBound(boolean cloudBound) {
        AppContextProvider.cloudBound = cloudBound;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        AppContextProvider.sessionId = sessionId;
    }

    /** A session with the cloud exists. */
    public static boolean isSessionMode() {
        // Any non-null id counts; setSessionId(null) ends session mode.
        return sessionId != null;
    }

    public static boolean isDeviceLocked() {
        // LockCommand sets this on lockDevice and clears it on unLockDevice.
        return lockActive;
    }

    public static void setLockActive(boolean lockActive) {
        AppContextProvider.lockActive = lockActive;
    }

    /**
     * Kept apart from lockActive; setting one never changes the other.
     */
    public static LockScreenItem2 getLockItem() {
        return lockItem;
    }

    public static void setLockItem(LockScreenItem2 lockItem) {
        AppContextProvider.lockItem = lockItem;
    }

    /**
     * A stored screen stays referenced by this static until it is set back to null.
     */
    public static LockActivity getLockActivity() {
        return lockActivity;
    }

    public static void setLockActivity(LockActivity lockActivity) {
        AppContextProvider.lockActivity = lockActivity;
    }

    public static WarningDialog getWarningDialog() {
        return warningDialog;
    }

    public static void setWarningDialog(WarningDialog warningDialog) {
        AppContextProvider.warningDialog = warningDialog;
    }

    public static MessageDialog getMessageDialog() {
        return messageDialog;
    }

    public static void setMessageDialog(MessageDialog messageDialog) {
        AppContextProvider.messageDialog = messageDialog;
    }

    public static MessageListener getDeviceBindCallback() {
        return deviceBindCallback;
    }

    public static void setDeviceBindCallback(MessageListener deviceBindCallback) {
        // Replaces any earlier callback; passing null removes it.
        AppContextProvider.deviceBindCallback = deviceBindCallback;
    }
}
