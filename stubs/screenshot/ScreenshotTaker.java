/*
 * Stand-in for the screenshot helper that the device commands use on Android 4.2 and older (API 17
 * and below), a part that the first commit does not hold: it has the platform's screencap tool
 * write the screen to a file in the app's cache and reads it back; null when that is not allowed.
 */
package screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ScreenshotTaker {

    private final Context mContext;

    private ScreenshotTaker(Context context) {
        mContext = context;
    }

    public static ScreenshotTaker getInstance(Context context) {
        return new ScreenshotTaker(context);
    }

    public Bitmap takeScreenshot() {
        File file = new File(mContext.getCacheDir(), "screenshot.png");
        try {
            Process process = new ProcessBuilder("/system/bin/screencap", "-p", file.getAbsolutePath()).start();
            if (process.waitFor() != 0) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            return null;
        } finally {
            file.delete();
        }
    }
}
