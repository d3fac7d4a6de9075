package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

/**
 * Util methods for managing bitmap operations.
 */
public abstract class BitmapUtils
{
  private static final String logTag = "b";

  /**
   * Returns a 300x300 black-on-white bitmap, or null when encoding throws WriterException.
   */
  public static Bitmap createQrBitmap(String qrMessage) {
    Bitmap resultBitmap = null;

    final int WIDTH = 300;
    final int HEIGHT = 300;
    Writer writer = new com.google.zxing.qrcode.QRCodeWriter();
    // The message is URI-encoded before encoding, so readers of the code get the escaped text
    // rather than the raw message.
    String finalData = Uri.encode(qrMessage, "UTF-8");
    try {
      com.google.zxing.common.BitMatrix bitMatrix = writer.encode(finalData, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);

      resultBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
      // i walks x and j walks y. Every one of the 90,000 pixels is set one at a time.
      for (int i = 0; i < WIDTH; i++) {
        for (int j = 0; j < HEIGHT; j++) {
          resultBitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
        }
      }
    } catch (WriterException e) {
      resultBitmap = null;
    }

    return resultBitmap;
  }

  /**
   * Returns null when the file is missing or cannot be decoded; errors are only logged.
   */
  public static Bitmap decodeBitmapFile(String filePath) {
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      bitmap = BitmapFactory.decodeFile(filePath, options);
    } catch (Exception e) {
      Log.d(logTag, "Exception while loading bitmap from file: " + e);
    }
    return bitmap;
  }

  /**
   * Returns false for a null bitmap, an empty path, or any write failure. The stream is closed on
   * every path, and a failing close does not change the result.
   */
  public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String filePath) {
    boolean res = false;
    if (bitmap == null || TextUtils.isEmpty(filePath))
      return false;

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(filePath);
      // For lossy formats 100 is the highest quality; PNG ignores the value.
      res = bitmap.compress(format, 100, fos);
    } catch (Exception e) {
      res = false;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ioe) {
        }
      }
    }

    return res;
  }

  public static boolean saveBitmapAsPng(Bitmap bitmap, String filePath) {
    return saveBitmap(bitmap, Bitmap.CompressFormat.PNG, filePath);
  }
}
