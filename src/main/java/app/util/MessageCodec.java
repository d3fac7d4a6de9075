package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs a setup message into text that fits a QR code or an NFC URL (URL-safe Base64), and back.
 */
public abstract class MessageCodec {

    public static String encode(String message) {
        if (message == null) {
            return null;
        }
        // URL_SAFE uses - and _ instead of + and /, and NO_WRAP adds no line breaks, so the text
        // goes into a URL unescaped.
        return Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Null when the text is not an encoded message. */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // trim drops spaces or a line end around scanned text. Malformed Base64 throws
            // IllegalArgumentException, which becomes null.
            return new String(Base64.decode(encoded.trim(), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
