/*
 * Writes an info-level log line, but skips it when the tag is null or empty.
 */
package app.network2;

import android.text.TextUtils;
import android.util.Log;

public abstract class LogUtils {

    public static void info(String tag, String message) {
        if (!TextUtils.isEmpty(tag)) {
            Log.i(tag, message);
        }
    }

}
