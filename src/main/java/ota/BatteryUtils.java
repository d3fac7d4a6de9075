/*
 * Converts the level and scale extras of a battery-changed intent into a whole percentage, or -1
 * when either is missing or invalid.
 */
package ota;

import android.content.Intent;

public abstract class BatteryUtils {

    public static int getBatteryPercent(Intent intent)
    {
        int percent = -1;
        int i = intent.getIntExtra("level", percent);
        int j = intent.getIntExtra("scale", percent);
        if(i >= 0 && j > 0)
        {
            int k = (i * 100) / j;
            percent = k;
        }
        return percent;
    }

}
