/*
 * Opens the private shared preferences file "PeripheralSharedPreferences" in the constructor and
 * keeps it together with one editor created for it.
 */
package app.devicestatus;

import android.content.Context;
import android.content.SharedPreferences;

public class PeripheralPreferences extends StatusBase {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public PeripheralPreferences(Context context) {

        super(context);
        preferences = context.getSharedPreferences("PeripheralSharedPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();

    }
}
