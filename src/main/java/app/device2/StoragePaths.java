/*
 * Holds storage path constants, computed from Environment once when the class is first loaded.
 */
package app.device2;

import android.os.Environment;

/*
 Definition of local storage paths
 */

public abstract class StoragePaths {
    public static final String downloadsDirName = Environment.DIRECTORY_DOWNLOADS;
    public static final String downloadCachePath = Environment.getDownloadCacheDirectory().getAbsolutePath();
    /**
     * Example: a public Downloads folder at /sdcard/Download gives /sdcard/Download/Contents.
     */
    public static final String contentsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Contents";
}
