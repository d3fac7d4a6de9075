package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Utilities to facilitate file operations, particularly around app-specific storage targets.
 */
public abstract class FileUtils
{
  private static final String logTag = "h0";


  /**
   * Returns false for a null or missing source, or on any I/O error. Both streams are closed
   * through nested finally blocks, the output first.
   */
  public static boolean copyFile(File sourceFile, File targetFile) {
    boolean result = false;
    if (sourceFile != null && targetFile != null) {
      if (!sourceFile.exists()) {
        return false;
      }

      InputStream in;
      OutputStream out;

      try {
        in = new FileInputStream(sourceFile);
        try {
          out = new FileOutputStream(targetFile);

          byte[] buf = new byte[1024];
          int len;
          try {
            while ((len = in.read(buf)) > 0) {
              out.write(buf, 0, len);
            }
          } finally {
            out.close();
          }
        } finally {
          in.close();
        }

        result = true;
      } catch (Exception e) {
        Log.d(logTag, "exception: " + e.getMessage());
      }
    }
    return result;
  }

  @SuppressWarnings("unused")
  public static boolean createDirectory(String path) {
    File file = new File(path);
    if (!file.exists()) {
      return file.mkdirs();
    }
    return true;
  }

  /**
   * A file that is already missing counts as deleted. Directories and read-only files are refused.
   */
  public static boolean deleteFile(File file) {
    if (file == null) {
      return false;
    }
    if (!file.exists()) {
      return true;
    }
    if (!file.canWrite()) {
      return false;
    }
    if (file.isDirectory()) {
      return false;
    }

    return file.delete();
  }

  public static boolean deleteFileAtPath(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    return deleteFile(new File(path));
  }

  public static boolean databaseExists(Context context, String dbName) {
    File dbFile = getDatabaseFile(context, dbName);
    return dbFile != null && dbFile.exists();
  }

  @SuppressWarnings("unused")
  public static File getPrivateDir(Context context, String dirName) {
    return new ContextWrapper(context).getDir(dirName, Context.MODE_PRIVATE);
  }

  @SuppressWarnings("unused")
  public static String getPrivateFilePath(Context context, String dirName, String fileName) {
    File dir = getPrivateDir(context, dirName);
    return new File(dir, fileName).getAbsolutePath();
  }

  public static File getDatabaseFile(Context context, String dbName) {
    File file = null;
    if (context != null && !TextUtils.isEmpty(dbName)) {
      file = context.getDatabasePath(dbName);
    }
    return file;
  }

  public static String getDatabasePath(Context context, String dbName) {
    String path = null;
    File dbFile = getDatabaseFile(context, dbName);
    if (dbFile != null) {
      path = dbFile.getAbsolutePath();
    }
    return path;
  }

  public static boolean fileExists(String filePath) {
    return new File(filePath).exists();
  }

  /**
   * Returns "" on any error. The stream stays open if reading throws.
   */
  public static String readFileAsString(String filePath) {
    String fileData = "";
    try {
      FileInputStream stream = new FileInputStream(filePath);
      DataInputStream in = new DataInputStream(stream);
      fileData = readStream(in);
      in.close();
    } catch (Exception e) {
      Log.d(logTag, e.getMessage());
    }

    return fileData;
  }

  /**
   * Read a data stream to a {@link StringBuffer} and return the result as a {@link String}.
   *
   * @param in {@link InputStream} to read.
   * @return {@link String} representation of the read stream.
   */
  public static String readStream(InputStream in) {
    StringBuffer stream = new StringBuffer();
    try {
      BufferedReader br = new BufferedReader(new InputStreamReader(in));
      char[] ar = new char[1];
      // Reads one char at a time with the platform default charset. Slow for large input, but it
      // builds the full text.
      while (br.read(ar) > 0) {
        stream.append(String.valueOf(ar));
      }
    } catch (Exception e) {
      Log.d(logTag, e.getMessage());
      return "";
    }
    return stream.toString();
  }
}
