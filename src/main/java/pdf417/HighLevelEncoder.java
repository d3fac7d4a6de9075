/*
 * Turns a message string into PDF417 codewords, each stored as one char of the returned String.
 * encode either forces one compaction on the whole message or, for automatic mode, walks the
 * message segment by segment. digitRunLength finds numeric runs, byteRunLength and textRunLength
 * size text and byte segments, and encodeNumeric, encodeText and encodeBytes append the codewords.
 * Latches are written only when the mode changes, and the submode returned by encodeText carries
 * into the next text segment. The MIXED and PUNCTUATION lookups are built once, in the static
 * block.
 */
package pdf417;

import java.math.BigInteger;
import java.util.Arrays;

import barcode.EncodingException;

/**
 * PDF417 high-level encoder: turns a message into codewords using text, byte and numeric compaction.
 */
abstract class HighLevelEncoder {

    /**
     * code for Text compaction
     */
    private static final int TEXT_COMPACTION = 0;

    /**
     * code for Byte compaction
     */
    private static final int BYTE_COMPACTION = 1;

    /**
     * code for Numeric compaction
     */
    private static final int NUMERIC_COMPACTION = 2;

    /**
     * Text compaction submode Alpha
     */
    private static final int SUBMODE_ALPHA = 0;

    /**
     * Text compaction submode Lower
     */
    private static final int SUBMODE_LOWER = 1;

    /**
     * Text compaction submode Mixed
     */
    private static final int SUBMODE_MIXED = 2;

    /**
     * Text compaction submode Punctuation
     */
    private static final int SUBMODE_PUNCTUATION = 3;

    /**
     * mode latch to Text Compaction mode
     */
    private static final int LATCH_TO_TEXT = 900;

    /**
     * mode latch to Byte Compaction mode for the bytes left over after groups of 6
     */
    private static final int LATCH_TO_BYTE_PADDED = 901;

    /**
     * mode latch to Numeric Compaction mode
     */
    private static final int LATCH_TO_NUMERIC = 902;

    /**
     * mode shift to Byte Compaction mode
     */
    private static final int SHIFT_TO_BYTE = 913;

    /**
     * mode latch to Byte Compaction mode for groups of 6 bytes
     */
    private static final int LATCH_TO_BYTE = 924;

    /**
     * Minimum run of digits that switches to Numeric compaction.
     */
    private static final int NUMERIC_ENCODATION_MIN = 13;

    /**
     * Smallest run of printable characters that textRunLength treats as a text segment, which ends
     * the byte segment before it.
     */
    private static final int TEXT_ENCODATION_MIN = 5;

    /**
     * Mixed-submode table: position i holds the character code written as value i, and zero
     * entries are unused positions that the inverse lookup skips.
     */
    private static final byte[] TEXT_MIXED = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 38, 13, 9, 44, 58, 35, 45, 46,
            36, 47, 43, 37, 42, 61, 94, 0, 32, 0, 0, 0};
    /**
     * Punctuation-submode table with the same layout as TEXT_MIXED.
     */
    private static final byte[] TEXT_PUNCTUATION = {59, 60, 62, 64, 91, 92, 93, 95, 96, 126, 33, 13, 9, 44, 58, 10, 45,
            46, 36, 47, 34, 124, 42, 40, 41, 63, 123, 125, 39, 0};

    /**
     * Inverse of TEXT_MIXED, indexed by character codes below 128; -1 means the character has no
     * mixed value.
     */
    private static final byte[] MIXED = new byte[128];
    /**
     * Inverse of TEXT_PUNCTUATION, with the same layout as MIXED.
     */
    private static final byte[] PUNCTUATION = new byte[128];

    static {
        //Construct inverse lookups
        Arrays.fill(MIXED, (byte) -1);
        // A byte index is enough because each table has 30 entries. If a code appears twice, its
        // later position overwrites the earlier one.
        for (byte i = 0; i < TEXT_MIXED.length; i++) {
            byte b = TEXT_MIXED[i];
            if (b > 0) {
                MIXED[b] = i;
            }
        }
        Arrays.fill(PUNCTUATION, (byte) -1);
        for (byte i = 0; i < TEXT_PUNCTUATION.length; i++) {
            byte b = TEXT_PUNCTUATION[i];
            if (b > 0) {
                PUNCTUATION[b] = i;
            }
        }
    }

    /**
     * Appends Numeric compaction codewords for count digits starting at startPos; the caller
     * writes the latch first. A non-digit character makes the BigInteger constructor throw
     * NumberFormatException.
     */
    private static void encodeNumeric(String msg, int startPos, int count, StringBuilder sb) {
        int idx = 0;
        StringBuilder tmp = new StringBuilder(count / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger num0 = BigInteger.valueOf(0);
        while (idx < count) {
            tmp.setLength(0);
            // Digits go in groups of at most 44. A full group, read as a 45-digit number below
            // 2·10^44, fits in 15 base-900 codewords.
            int len = Math.min(44, count - idx);
            // The leading 1 keeps leading zeros: "007" becomes 1007, which gives the codewords 1
            // and 107.
            String part = '1' + msg.substring(startPos + idx, startPos + idx + len);
            BigInteger bigint = new BigInteger(part);
            // Repeated division yields the base-900 digits least significant first, so the loop
            // that follows appends them in reverse order.
            do {
                tmp.append((char) bigint.mod(num900).intValue());
                bigint = bigint.divide(num900);
            } while (!bigint.equals(num0));
            //Reverse temporary string
            for (int i = tmp.length() - 1; i >= 0; i--) {
                sb.append(tmp.charAt(i));
            }
            idx += len;
        }
    }

    /**
     * Appends Text compaction codewords for count characters from startPos, starting in
     * initialSubmode. It returns the submode in force at the end, so the next text segment can
     * continue without a latch. count must be at least 1, because the first character is read
     * before any length check.
     */
    private static int encodeText(CharSequence msg, int startPos, int count, StringBuilder sb,
                                  int initialSubmode) {
        StringBuilder tmp = new StringBuilder(count);
        int submode = initialSubmode;
        int idx = 0;
        // Each pass puts values 0..29 into tmp. A latch ends with continue, which skips idx++, so
        // the same character is encoded again in the new submode.
        while (true) {
            char ch = msg.charAt(startPos + idx);
            switch (submode) {
                case SUBMODE_ALPHA:
                    // Both the alpha test and the lower test accept space, which is value 26 in
                    // either submode.
                    if (isUpperText(ch)) {
                        if (ch == ' ') {
                            tmp.append((char) 26); //space
                        } else {
                            tmp.append((char) (ch - 65));
                        }
                    } else {
                        if (isLowerText(ch)) {
                            submode = SUBMODE_LOWER;
                            tmp.append((char) 27); //ll
                            continue;
                        } else if (isMixedChar(ch)) {
                            submode = SUBMODE_MIXED;
                            tmp.append((char) 28); //ml
                            continue;
                        } else {
                            // A character that is neither alpha nor mixed takes the one-character
                            // punctuation shift 29, and the submode stays alpha.
                            tmp.append((char) 29); //ps
                            tmp.append((char) PUNCTUATION[ch]);
                            break;
                        }
                    }
                    break;
                case SUBMODE_LOWER:
                    if (isLowerText(ch)) {
                        if (ch == ' ') {
                            tmp.append((char) 26); //space
                        } else {
                            tmp.append((char) (ch - 97));
                        }
                    } else {
                        // An upper-case letter inside lower uses the one-character shift 27 and
                        // lower stays in force, so "aBc" costs one extra value rather than two
                        // latches.
                        if (isUpperText(ch)) {
                            tmp.append((char) 27); //as
                            tmp.append((char) (ch - 65));
                            //space cannot happen here, it is also in "Lower"
                            break;
                        } else if (isMixedChar(ch)) {
                            submode = SUBMODE_MIXED;
                            tmp.append((char) 28); //ml
                            continue;
                        } else {
                            tmp.append((char) 29); //ps
                            tmp.append((char) PUNCTUATION[ch]);
                            break;
                        }
                    }
                    break;
                case SUBMODE_MIXED:
                    if (isMixedChar(ch)) {
                        tmp.append((char) MIXED[ch]);
                    } else {
                        if (isUpperText(ch)) {
                            submode = SUBMODE_ALPHA;
                            tmp.append((char) 28); //al
                            continue;
                        } else if (isLowerText(ch)) {
                            submode = SUBMODE_LOWER;
                            tmp.append((char) 27); //ll
                            continue;
                        } else {
                            // Latches into punctuation only when the following character is
                            // punctuation too; a single one uses the shift 29 and mixed remains in
                            // force.
                            if (startPos + idx + 1 < count) {
                                char next = msg.charAt(startPos + idx + 1);
                                if (isPunctuationChar(next)) {
                                    submode = SUBMODE_PUNCTUATION;
                                    tmp.append((char) 25); //pl
                                    continue;
                                }
                            }
                            tmp.append((char) 29); //ps
                            tmp.append((char) PUNCTUATION[ch]);
                        }
                    }
                    break;
                default: //SUBMODE_PUNCTUATION
                    if (isPunctuationChar(ch)) {
                        tmp.append((char) PUNCTUATION[ch]);
                    } else {
                        submode = SUBMODE_ALPHA;
                        // Value 29 here goes from punctuation back to alpha, and the same
                        // character is then processed again in alpha.
                        tmp.append((char) 29); //al
                        continue;
                    }
            }
            idx++;
            if (idx >= count) {
                break;
            }
        }

        // Values are packed in pairs as first*30+second, one codeword per pair. For "Ab", tmp
        // holds 0, 27 (latch to lower) and 1, which gives 27 and then 1*30+29 = 59 with the
        // padding below.
        char h = 0;
        int len = tmp.length();
        for (int i = 0; i < len; i++) {
            boolean odd = (i % 2) != 0;
            if (odd) {
                h = (char) ((h * 30) + tmp.charAt(i));
                sb.append(h);
            } else {
                h = tmp.charAt(i);
            }
        }
        // An odd number of values is padded with 29 so the last pair is complete.
        if ((len % 2) != 0) {
            sb.append((char) ((h * 30) + 29)); //ps
        }
        return submode;
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    private static boolean isLowerText(char ch) {
        return ch == ' ' || ch >= 'a' && ch <= 'z';
    }

    private static boolean isUpperText(char ch) {
        return ch == ' ' || ch >= 'A' && ch <= 'Z';
    }

    /**
     * Callers must pass a character below 128; a larger code indexes past the 128-entry table and
     * throws ArrayIndexOutOfBoundsException.
     */
    private static boolean isMixedChar(char ch) {
        return MIXED[ch] != -1;
    }

    private static boolean isPunctuationChar(char ch) {
        return PUNCTUATION[ch] != -1;
    }

    /**
     * Uses the platform default charset. textRunLength treats a 63 byte that did not come from a
     * real '?' as an unencodable character.
     */
    private static byte[] toBytes(String msg) {
        return msg.getBytes();
    }

    /**
     * Returns how many characters from startPos come before the first point where either 13 digits
     * or 5 printable characters begin; encode uses this as the length of a byte segment. It throws
     * EncodingException at any unencodable character it passes. For two control characters
     * followed by ABCDE, scanning from 0 returns 2.
     */
    private static int textRunLength(CharSequence msg, byte[] bytes, int startPos) throws
            EncodingException {
        int count = msg.length();
        int alen = startPos;

        for (; alen < count; alen++) {
            int len = 0;
            int textLen = 0;
            char ch = msg.charAt(alen);
            // Counts up to 13 consecutive digits starting at alen.
            while (len < NUMERIC_ENCODATION_MIN && isDigit(ch)) {
                len++;
                int idx = alen + len;
                if (idx >= count) {
                    break;
                }
                ch = msg.charAt(idx);
            }
            if (len >= NUMERIC_ENCODATION_MIN) {
                return alen - startPos;
            }
            while (textLen < TEXT_ENCODATION_MIN && isPrintable(ch)) {
                textLen++;
                int idx = alen + textLen;
                if (idx >= count) {
                    break;
                }
                ch = msg.charAt(idx);
            }
            if (textLen >= TEXT_ENCODATION_MIN) {
                return alen - startPos;
            }
            // Check if the byte is on the text list
            ch = msg.charAt(alen);
            // 63 is the byte for '?', so a 63 produced by any other character means the default
            // charset could not represent that character.
            if (bytes[alen] == 63 && ch != '?') {
                throw new EncodingException("Non-encodable character detected: " + ch + " (Unicode: " +
                        (int) ch + ')');
            }
        }
        return alen - startPos;
    }

    /**
     * Number of consecutive digits from startPos; 0 when that character is not a digit.
     */
    private static int digitRunLength(CharSequence msg, int startPos) {
        int count = msg.length();
        int alen = 0;
        for (int idx = startPos; idx < count; idx++) {
            char ch = msg.charAt(idx);
            if (!isDigit(ch)) {
                break;
            }
            alen++;
        }
        return alen;
    }

    /**
     * Returns the length of the printable run from startPos. It stops before a non-printable
     * character or before a run of 13 digits, and shorter digit runs are absorbed into it. "ABC"
     * followed by 13 digits gives 3; "AB12C" gives 5.
     */
    private static int byteRunLength(CharSequence msg, int startPos) {
        int count = msg.length();
        int idx = startPos;

        while (idx < count) {
            int len = 0;
            char ch = msg.charAt(idx);
            while (len < NUMERIC_ENCODATION_MIN && isDigit(ch) && idx < count) {
                len++;
                idx++;
                if (idx < count) {
                    ch = msg.charAt(idx);
                }
            }
            // idx is already past the digits here, so subtracting len leaves them out of the run.
            if (len >= NUMERIC_ENCODATION_MIN) {
                return idx - startPos - len;
            }
            if (len > 0) { // shorter digit runs stay in this run
                continue;
            }

            if (!isPrintable(msg.charAt(idx))) {
                break;
            }
            idx++;
        }
        return idx - startPos;
    }

    /**
     * Appends Byte compaction codewords for count bytes from startPos and writes its own latches;
     * encoding is the mode currently in force.
     */
    private static void encodeBytes(byte[] bytes, int startPos, int count, int encoding,
                                    StringBuilder sb) {
        // A single byte inside text mode gets the one-codeword shift 913 instead of a latch, and
        // the 901 latch below is skipped for it.
        if (count == 1 && encoding == HighLevelEncoder.TEXT_COMPACTION) {
            sb.append((char) SHIFT_TO_BYTE);
        }
        int idx = startPos;
        // Encode sixpacks
        if (count >= 6) {
            // Latch 924 covers whole groups of six bytes. For count 8 this writes 924, five
            // codewords, then 901 and two raw bytes.
            sb.append((char) LATCH_TO_BYTE);
            char[] chars = new char[5];
            while ((startPos + count - idx) >= 6) {
                long t = 0;
                // Six bytes form a 48-bit big-endian number, which is below 900^5, so five
                // base-900 digits always suffice. The bytes 0,0,0,0,0,1 give the codewords
                // 0,0,0,0,1.
                for (int i = 0; i < 6; i++) {
                    t <<= 8;
                    t += bytes[idx + i] & 0xff;
                }
                for (int i = 0; i < 5; i++) {
                    chars[i] = (char) (t % 900);
                    t /= 900;
                }
                for (int i = chars.length - 1; i >= 0; i--) {
                    sb.append(chars[i]);
                }
                idx += 6;
            }
        }
        //Encode rest (remaining n<6 bytes if any)
        if (idx < startPos + count && (count != 1 || encoding != HighLevelEncoder.TEXT_COMPACTION)) {
            // The leftover bytes, fewer than six, are then written one per codeword.
            sb.append((char) LATCH_TO_BYTE_PADDED);
        }
        for (int i = idx; i < startPos + count; i++) {
            int ch = bytes[i] & 0xff;
            sb.append((char) ch);
        }
    }

    /**
     * TEXT starts in alpha with no latch. BYTE runs in byte mode, so it always latches with 924 or
     * 901. NUMERIC writes 902 before the digits. Any other value, null included, runs the
     * automatic segmentation.
     */
    static String encode(String msg, Compaction compaction) throws EncodingException {
        //the codewords 0..928 are encoded as Unicode characters
        StringBuilder sb = new StringBuilder(msg.length());
        int len = msg.length();
        if (compaction == Compaction.TEXT) {
            encodeText(msg, 0, len, sb, 0);
        } else if (compaction == Compaction.BYTE) {
            byte[] bytes = toBytes(msg);
            encodeBytes(bytes, 0, bytes.length, BYTE_COMPACTION, sb);
        } else if (compaction == Compaction.NUMERIC) {
            sb.append((char) LATCH_TO_NUMERIC);
            encodeNumeric(msg, 0, len, sb);
        } else {
            // Automatic mode starts in text mode and the alpha submode, PDF417's default state, so
            // no initial latch is written.
            int encodingMode = HighLevelEncoder.TEXT_COMPACTION;
            int textSubMode = SUBMODE_ALPHA;
            // bytes is computed lazily, once the first byte segment needs it.
            byte[] bytes = null;
            int p = 0;
            while (p < len) {
                int n = digitRunLength(msg, p);
                // A run of 13 or more digits goes to Numeric compaction. The submode resets to
                // alpha because a later latch back to text starts in alpha.
                if (n >= NUMERIC_ENCODATION_MIN) {
                    sb.append((char) LATCH_TO_NUMERIC);
                    encodingMode = NUMERIC_COMPACTION;
                    textSubMode = SUBMODE_ALPHA;
                    // Change to Numeric compaction
                    encodeNumeric(msg, p, n, sb);
                    p += n;
                } else {
                    int t = byteRunLength(msg, p);
                    // A printable run shorter than 5 becomes a byte segment, unless the whole
                    // message is a single digit run shorter than 13, which stays text; so "123" is
                    // text-encoded.
                    if (t < 5 && n != len) {
                        if (bytes == null) {
                            bytes = toBytes(msg);
                        }
                        t = textRunLength(msg, bytes, p);
                        // A zero length is forced to 1 so that p always advances. For "AB"
                        // followed by 13 digits, textRunLength returns 0 at A and again at B. Each
                        // letter becomes a shifted byte (913, then its byte value) before the
                        // digits latch to numeric.
                        if (t == 0) {
                            t = 1;
                        }
                        if (t == 1 && encodingMode == HighLevelEncoder.TEXT_COMPACTION) {
                            // a single byte in text mode only needs a shift
                            encodeBytes(bytes, p, 1, HighLevelEncoder.TEXT_COMPACTION, sb);
                        } else {
                            // A longer byte segment, or any byte segment outside text mode,
                            // switches the mode to byte, so the next text segment needs latch 900.
                            encodeBytes(bytes, p, t, encodingMode, sb);
                            encodingMode = BYTE_COMPACTION;
                            textSubMode = SUBMODE_ALPHA;
                        }
                        p += t;
                        continue;
                    }
                    if (encodingMode != HighLevelEncoder.TEXT_COMPACTION) {
                        sb.append((char) LATCH_TO_TEXT);
                        encodingMode = HighLevelEncoder.TEXT_COMPACTION;
                        textSubMode = SUBMODE_ALPHA;
                    }
                    // A text segment continues in the submode left by the previous text segment.
                    textSubMode = encodeText(msg, p, t, sb, textSubMode);
                    p += t;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Accepts tab, line feed, carriage return and the ASCII range 32..126.
     */
    private static boolean isPrintable(char ch) {
        return ch == '\t' || ch == '\n' || ch == '\r' || ch >= 32 && ch <= 126;
    }

}
