package app.util;

import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Converts a {@code Bundle} into the {@code PersistableBundle} that DevicePolicyManager takes.
 */
public abstract class BundleConverter {
    /**
     * Copies the values a PersistableBundle can hold (strings, numbers, booleans, their arrays and
     * nested bundles); other values are left out. A null bundle gives null.
     */
    public static PersistableBundle toPersistableBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        PersistableBundle result = new PersistableBundle();
        for (String key : bundle.keySet()) {
            // A key mapped to null matches no branch below, so it is left out rather than stored
            // as null.
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                // Nested bundles convert recursively, so unsupported values are dropped at every
                // level.
                result.putPersistableBundle(key, toPersistableBundle((Bundle) value));
            } else if (value instanceof String) {
                result.putString(key, (String) value);
            } else if (value instanceof Integer) {
                // Only these exact boxed types map to a put call. Float, Short, Byte, Character,
                // their arrays, Parcelables and lists are left out.
                result.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                result.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                result.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                // PersistableBundle has putBoolean and putBooleanArray only from API 22.
                result.putBoolean(key, (Boolean) value);
            } else if (value instanceof String[]) {
                result.putStringArray(key, (String[]) value);
            } else if (value instanceof int[]) {
                result.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                result.putLongArray(key, (long[]) value);
            } else if (value instanceof double[]) {
                result.putDoubleArray(key, (double[]) value);
            } else if (value instanceof boolean[]) {
                result.putBooleanArray(key, (boolean[]) value);
            }
        }
        return result;
    }
}
