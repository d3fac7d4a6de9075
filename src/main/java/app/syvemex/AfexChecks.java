/*
 * Returns true only when getAfexMode returns exactly "afex"; null, "unknown" or any other value
 * gives false.
 */
package app.syvemex;

import android.content.Context;

public abstract class AfexChecks {
    public static boolean isAfexMode(Context context) {
        return "afex".equals(AfexModeChecker.getAfexMode(context));
    }
}
