/*
 * Extracts a zip file into a target folder and deletes folders below the contents folder or
 * external storage. unzip streams each entry through one 16 KiB buffer and passes every entry name
 * to resolveEntry, which refuses names that would land outside the target. deleteStorageDir
 * applies the same canonical-prefix test before handing a folder to deleteRecursively.
 */
package app.device2;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    private static final String tag = "d";

    private String zipPath = null;
    private String targetPath = null;

    /**
     * Reused for every entry and every unzip call on this instance.
     */
    private byte[] buffer;

    public ZipExtractor(final String zipPath, final String targetPath) {
        this.zipPath = zipPath;
        this.targetPath = targetPath;
        buffer = new byte[16 * 1024];
    }

    /**
     * Only acts for public folders with both values non-empty. "external" is taken relative to the
     * contents folder, where DownloadHelper puts it, "internal" as an absolute path; any other type
     * does nothing. A folder that is not below the contents folder or the external storage root
     * respectively is left alone.
     */
    public static void deleteStorageDir(final boolean isPublicFolder, final String folderType, final String folderName) {
        if (!isPublicFolder || TextUtils.isEmpty(folderType) || TextUtils.isEmpty(folderName)) {
            return;
        }

        String deleteDir = null;
        File baseDir = null;
        if (folderType.equals("external")) {
            baseDir = new File(StoragePaths.contentsPath);
            deleteDir = StoragePaths.contentsPath
                    + File.separator + folderName;
        } else if (folderType.equals("internal")) {
            baseDir = Environment.getExternalStorageDirectory();
            deleteDir = folderName;
        }

        if (deleteDir != null) {
            try {
                // As with resolveEntry, the folder must lie below its base folder.
                if (new File(deleteDir).getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                    deleteRecursively(new File(deleteDir));
                }
            } catch (IOException e) {
                Log.d(tag, "Exception during delete: " + e);
            }
        }
    }

    /**
     * Children are deleted before their folder, since File.delete only removes empty directories;
     * failed deletes are not reported.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Protect against Zip Path Traversal Vulnerability
     */
    public static File resolveEntry(File destinationDir, String entryName) throws IOException {
        // Canonical paths resolve .. and links, so entry ../x under /t becomes /x and fails the
        // prefix test, while a/b becomes /t/a/b and passes. An entry that resolves to the target
        // folder itself also fails, as it lacks the trailing separator.
        File targetFile = new File(destinationDir, entryName);

        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = targetFile.getCanonicalPath();

        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }

        return targetFile;
    }

    /**
     * Returns true only when every entry was written, and false for empty paths. An exception from
     * a bad entry, resolveEntry or I/O stops the loop and leaves already written files in place.
     */
    public boolean unzip() {
        boolean result = false;
        Log.d(tag, "Starting unzip: " + zipPath + " " + targetPath);
        if (!TextUtils.isEmpty(zipPath)
                && !TextUtils.isEmpty(targetPath)) {
            // The target folder need not exist: file entries create their parent folders, and
            // directory entries create themselves.
            File outputFolder = new File(targetPath);
            ZipInputStream zis = null;
            FileInputStream fs = null;
            FileOutputStream fos = null;
            try {
                fs = new FileInputStream(zipPath);
                zis = new ZipInputStream(fs);

                ZipEntry entry = null;
                while ((entry = zis.getNextEntry()) != null) {
                    File outputFile = resolveEntry(outputFolder, entry.getName());
                    if (entry.isDirectory()) {
                        if (!outputFile.isDirectory()) {
                            outputFile.mkdirs();
                        }
                    } else {
                        File parentDir = outputFile.getParentFile();
                        if (parentDir != null && !parentDir.isDirectory()) {
                            parentDir.mkdirs();
                        }
                        // false truncates an existing file, so extracted entries replace files of
                        // the same name.
                        fos = new FileOutputStream(outputFile, false);
                        int count = 0;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                        zis.closeEntry();
                        fos.close();
                    }
                }
                result = true;
            } catch (Exception e) {
                Log.d(tag, "Exception during unzip: " + e);
            } finally {
                // The zip stream and the file stream are closed separately, and close errors are
                // ignored so they cannot change the result.
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (IOException e) {
                        // nop
                    }
                }
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        // nop
                    }
                }
            }
        }

        return result;
    }
}
