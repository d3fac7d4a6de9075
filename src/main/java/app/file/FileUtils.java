/*
 * Static helpers for local files and paths. File length and existence come from java.io.File, the
 * MIME type is looked up from the extension of a URL, and the file name is whatever follows the
 * last path separator.
 */
package app.file;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Utility class for working with local files.
 */
public abstract class FileUtils {
    public static long getFileLength(String path) {
        File fileToUpload = new File(path);
        return fileToUpload.length();
    }

    public static String getMimeType(String url) {
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url));
        return contentType;
    }

    /**
     * Parse for file path and return file name. String is valid for '\' and '/' separators.
     */
    public static String getFileName(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return "";
        }
        // Backslashes are turned into forward slashes first, so one search handles both styles.
        // For example, "C:\dir\a.txt" becomes "C:/dir/a.txt", the last slash is at 6, and the
        // result is "a.txt". A path ending in a slash gives "", and a path with no separator is
        // returned whole.
        String possibleFileName = filePath.replaceAll("\\\\", "/");
        int lastSlashIndex = possibleFileName.lastIndexOf("/");
        int offset = lastSlashIndex + 1;
        if (lastSlashIndex >= 0) {
            possibleFileName = possibleFileName.substring(offset);
        }
        return possibleFileName != null ? possibleFileName : "";
    }

    public static boolean fileExists(String filePath) {
        File candidateFile = new File(filePath);
        return candidateFile.exists();
    }
}
