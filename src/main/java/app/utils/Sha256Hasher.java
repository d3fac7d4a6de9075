package app.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashing type SHA 256 */
public abstract class Sha256Hasher {
    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Generates a SHA-256 hex String from input string
     * 
     * @param pw
     *            String to hash
     * @return hex-String generated hash
     * @throws UnsupportedEncodingException
     *             Exception
     * @throws NoSuchAlgorithmException
     *             Exception
     * @throws PasswordEmptyException
     *             Exception
     */
    public static String sha256Hex(final String pw)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            PasswordEmptyException {
        // Empty input is rejected as well as null.
        if (pw == null || "".equals(pw)) {
            throw new PasswordEmptyException();
        }
        // The result is always 64 lowercase hex characters, two per digest byte.
        return new String(toHexChars(MessageDigest.getInstance("SHA-256")
                .digest(pw.getBytes("UTF-8"))));
    }

    private static char[] toHexChars(final byte[] in) {
        final char[] out = new char[2 * in.length];
        int index = 0;

        for (final byte b : in) {

            // Mask before shifting because bytes are signed. Example: 0xAB (-85) gives 0xA0 >>> 4
            // = 10, which is 'a', and then 0x0B, which is 'b'.
            out[index++] = HEX_CHARS[(0xF0 & b) >>> 4];
            out[index++] = HEX_CHARS[0x0F & b];
        }

        return out;
    }

}
