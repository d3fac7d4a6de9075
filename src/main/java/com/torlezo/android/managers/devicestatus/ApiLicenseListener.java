/*
 * Callbacks for license-status events: type tells which broadcast action produced the event
 * (TYPE_DEFAULT or TYPE_BACKWARDS), and onLicenseAdditionFailed receives one of the ERROR_
 * constants.
 */
package com.torlezo.android.managers.devicestatus;

public interface ApiLicenseListener {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_BACKWARDS = 1;

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_ABORTED = 1;
    public static final int ERROR_INVALID = 2;
    public static final int ERROR_NETWORK = 3;
    public static final int ERROR_TERMINATED = 4;
    public static final int ERROR_INTERNAL = 5;

    void onLicenseAdded(int type);

    void onLicenseAdditionFailed(int type, int errorCode);

    void onLicenseTerminated(int type);
}
