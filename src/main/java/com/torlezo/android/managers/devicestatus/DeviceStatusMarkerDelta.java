/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.torlezo.android.managers.devicestatus;

public abstract class DeviceStatusMarkerDelta {
}
