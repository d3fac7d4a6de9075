/*
 * Reads build metadata from update packages and checks feature gates. getPostBuildVersion reads
 * the metadata entry of a zip package as text and takes the value after "post-build="; each
 * missing piece becomes a fallback string rather than an exception. isFeatureEnabled and
 * isAbUpdateSupported pass the thresholds 5, 15 and 5, 16 to the version checker, and the latter
 * also needs Android O or newer.
 */
package ota;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import app.syvemex.AfexVersionChecker;
import app.log.Logger;

public abstract class OtaUtils {

    private static final String TAG = "c";

    // On a zip or read error the entry name itself is returned.
    private static String getInfoFromZipFile(String fileName, String zipEntryName) {
        // Reads the whole entry line by line and ends every line, the last included, with "\n", so
        // any key found in the text has a newline after its value.
        Logger.verbose(TAG, (new StringBuilder()).append("getInfoFromZipFile() fileName=").append(fileName).toString());
        File file = new File(fileName);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            // A missing entry gives getEntry null, and the entry name itself is then returned.
            ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
            if (zipEntry == null) {
                return zipEntryName;
            }
            InputStream inputstream = zipFile.getInputStream(zipEntry);
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
            StringBuilder stringbuilder = new StringBuilder();
            try {
                String s2;
                do
                {
                    s2 = bufferedreader.readLine();
                    if(s2 == null)
                        break;
                    stringbuilder.append(s2).append("\n");
                } while(true);
            } finally {
                bufferedreader.close();
                inputstreamreader.close();
                inputstream.close();
            }
            return stringbuilder.toString();

        } catch (ZipException e) {
            Logger.error(TAG, (new StringBuilder()).append("getInfoFromZipFile() Exception=").append(e.toString()).toString(), e);
            return zipEntryName;
        } catch (IOException e) {
            Logger.error(TAG, (new StringBuilder()).append("getInfoFromZipFile() Exception=").append(e.toString()).toString(), e);
            return zipEntryName;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger.error(TAG, (new StringBuilder()).append("getInfoFromZipFile() Exception=").append(e.toString()).toString(), e);
                }
            }
        }
    }

    /**
     * Returns null for a null or missing path. Example: metadata "post-build=abc\n..." gives
     * "abc". A package without the metadata entry yields the entry name, which lacks the key, so
     * the result is "NOpost-build=".
     */
    public static String getPostBuildVersion(String s) {
        if (!isFileExists(s)) {
            return null;
        }
        String s1 = getInfoFromZipFile(s, "META-INF/com/android/metadata");
        return extractValue(s1, "post-build=");
    }

    /**
     * True only when the version checker accepts 5, 16 and the device runs API level 26 (O) or
     * later. The checker is consulted first.
     */
    public static boolean isAbUpdateSupported(Context context) {
        boolean isSupported = false;
        boolean check_version = AfexVersionChecker.isAfexSdkAtLeast(context, 5, 16);
        if(! check_version){
            return isSupported;
        }

        isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        return isSupported;
    }

    /**
     * A null path returns false without logging; a path with no file logs an error first.
     */
    private static boolean isFileExists(String s) {
        if (s == null) {
            return false;
        }
        if (!(new File(s)).exists()) {
            Logger.error(TAG, (new StringBuilder()).append("isFileExists() ").append(s).append(" file does not exist!").toString());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gates the step in ApplyUpdateTask that copies a package into a manager-provided descriptor
     * before it is verified.
     */
    public static boolean isFeatureEnabled(Context context) {
        if (AfexVersionChecker.isAfexSdkAtLeast(context, 5, 15)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the text from just after the first s1 up to the next newline. It returns "NO" plus
     * s1 when s1 is absent, and null when either argument is null. Example: s =
     * "a=1\npost-build=X\n" and s1 = "post-build=" give index 4, then substring(11, 12) = "X".
     */
    private static String extractValue(String s, String s1) {
        if (s != null && s1 != null) {
            int i = s.indexOf(s1, 0);
            if (i == -1) {
                return (new StringBuilder()).append("NO").append(s1).toString();
            } else {
                s = s.substring(i);
                int j = s.indexOf('\n');
                return s.substring(s1.length(), j);
            }
        } else {
            return null;
        }
    }
}
