/*
 * Script function, taking no arguments, that returns "5.06-" followed by the device's Android SDK
 * level.
 */
package app.core;

import android.os.Build;

public final class VersionFunction implements ScriptFunction {
    @Override
    public final ScriptValue execute(ScriptEnvironment environment, ScriptValue... args) {
        common.Checks.checkArgument(args != null);
        common.Checks.checkArgument(args.length == 0);
        int i = Build.VERSION.SDK_INT;
        // The extra 11 characters of capacity fit any int; on SDK level 33 the result is
        // "5.06-33".
        return new StringValue(new StringBuilder("5.06-".length() + 11).append("5.06-").append(i).toString());
    }
}
