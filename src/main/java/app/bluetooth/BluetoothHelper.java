package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's Bluetooth adapter: presence, on/off, name and address. Calls that the platform
 * refuses (no permission) count as "not available".
 */
public final class BluetoothHelper {
    private static final String TAG = "BluetoothHelper";

    private BluetoothHelper() {
    }

    /**
     * Looked up on every call, so a missing adapter is never cached.
     */
    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** The device has a Bluetooth adapter. */
    public static boolean isSupported() {
        return adapter() != null;
    }

    /** The device has a Bluetooth adapter and it is on. */
    public static boolean isBluetoothAvailable() {
        return isSupported() && isEnabled();
    }

    public static boolean isEnabled() {
        BluetoothAdapter adapter = adapter();
        // Each call catches SecurityException, so a missing Bluetooth permission reads as off or
        // null instead of crashing.
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            Log.w(TAG, "isEnabled: " + e);
            return false;
        }
    }

    public static boolean setEnabled(boolean enabled) {
        BluetoothAdapter adapter = adapter();
        try {
            // True means the request was accepted. The adapter's state changes afterwards, not by
            // the time this returns.
            return adapter != null && (enabled ? adapter.enable() : adapter.disable());
        } catch (SecurityException e) {
            Log.w(TAG, "setEnabled: " + e);
            return false;
        }
    }

    public static String getName() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null ? adapter.getName() : null;
        } catch (SecurityException e) {
            Log.w(TAG, "getName: " + e);
            return null;
        }
    }

    public static boolean setName(String name) {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null && adapter.setName(name);
        } catch (SecurityException e) {
            Log.w(TAG, "setName: " + e);
            return false;
        }
    }

    public static String getMacAddress() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null ? adapter.getAddress() : null;
        } catch (SecurityException e) {
            Log.w(TAG, "getMacAddress: " + e);
            return null;
        }
    }

    /** The names of the devices, in the same order (the address when a device has no name). */
    public static List<String> getDeviceNames(List<BluetoothDevice> devices) {
        List<String> names = new ArrayList<String>();
        if (devices != null) {
            for (BluetoothDevice device : devices) {
                // Stays null when the name lookup throws, so the address is used instead.
                String name = null;
                try {
                    name = device.getName();
                } catch (SecurityException e) {
                    Log.w(TAG, "getName: " + e);
                }
                // One entry per device, so indexes match the input list. Null input gives an empty
                // list.
                names.add(name != null ? name : device.getAddress());
            }
        }
        return names;
    }
}
