/*
 * Script function that takes no arguments and returns the running application's user-visible label
 * as a string. It reads the label from the PackageManager for the context's own package name.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppNameFunction implements ScriptFunction {
    private Context context;

    public AppNameFunction(Context context) {
        this.context = context;
    }

    @Override
    public final ScriptValue execute(ScriptEnvironment environment, ScriptValue... args) {
        common.Checks.checkArgument(args != null);
        common.Checks.checkArgument(args.length == 0);
        try {
            PackageManager packageManager = this.context.getPackageManager();
            return new StringValue(packageManager.getApplicationLabel(packageManager.getApplicationInfo(this.context.getPackageName(), 0)).toString());
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, an empty StringValue is returned instead of an
            // exception.
            return new StringValue("");
        }
    }
}
