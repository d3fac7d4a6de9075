package app.util.text;

import frame.InvalidFrameException;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public abstract class StringCodec {
  public static CodingErrorAction reportAction;

  static {
    StringCodec.reportAction = CodingErrorAction.REPORT;
  }

  public static byte[] toAsciiBytes(String ascii) {
    byte[] res;
    try {
      res = ascii.getBytes("ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    return res;
  }

  public static String fromAsciiBytes(byte[] buffer, int offset, int length) {
    String res;
    try {
      res = new String(buffer, offset, length, "ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    return res;
  }

  public static String decodeUtf8(ByteBuffer bytes) throws InvalidFrameException {
    CharsetDecoder decoder = Charset.forName("UTF8").newDecoder();
    decoder.onMalformedInput(StringCodec.reportAction);
    decoder.onUnmappableCharacter(StringCodec.reportAction);

    String res;
    try {
      ((Buffer) bytes).mark();
      res = decoder.decode(bytes).toString();
      ((Buffer) bytes).reset();
    } catch (CharacterCodingException e) {
      throw new InvalidFrameException(1007, e);
    }
    return res;
  }

  public static byte[] toUtf8Bytes(String text) {
    byte[] res;
    try {
      res = text.getBytes("UTF8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    return res;
  }
}
