package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * AesDecryptor uses the AES symmetric cipher for password-based decryption.
 */
public class AesDecryptor
{
  /**
   * The one Cipher is re-initialised on every call, so an instance must not be used from several
   * threads at once.
   */
  private final Cipher cipher;
  private final int keyLength;
  private final int iterationCount;

  public AesDecryptor(int keyLength, int iterationCount)
  {
    this.keyLength = keyLength;
    this.iterationCount = iterationCount;

    try {
      cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    } catch (NoSuchAlgorithmException e) {
      throw wrap(e);
    } catch (NoSuchPaddingException e) {
      throw wrap(e);
    }
  }

  public static byte[] decodeBase64(String value) {
    return Base64.decode(value, Base64.NO_WRAP);
  }

  /**
   * The IV arrives as hex; for AES/CBC it has to decode to 16 bytes, or init throws and the error
   * is wrapped.
   */
  private byte[] doCipher(int mode, SecretKey key, String iv, byte[] value) {
    try {
      cipher.init(mode, key, new IvParameterSpec(hexToBytes(iv)));
      return cipher.doFinal(value);
    } catch (InvalidKeyException e) {
      throw wrap(e);
    } catch (InvalidAlgorithmParameterException e) {
      throw wrap(e);
    } catch (IllegalBlockSizeException e) {
      throw wrap(e);
    } catch (BadPaddingException e) {
      throw wrap(e);
    }
  }

  /**
   * All checked crypto and codec failures leave this class as an unchecked IllegalStateException
   * that keeps the cause.
   */
  private static IllegalStateException wrap(Exception e) {
    return new IllegalStateException(e);
  }

  private SecretKey deriveKey(String key, String salt) {
    try {
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
      // keyLength is counted in bits, so 128 gives a 16-byte AES key and 256 gives 32 bytes.
      PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), hexToBytes(salt),
          iterationCount, keyLength);
      SecretKey secretKey = factory.generateSecret(spec);
      // The PBKDF2 output is re-wrapped as an "AES" key so the cipher will accept it.
      return new SecretKeySpec(secretKey.getEncoded(), "AES");
    } catch (NoSuchAlgorithmException e) {
      throw wrap(e);
    } catch (InvalidKeySpecException e) {
      throw wrap(e);
    }
  }

  public static byte[] hexToBytes(String value) {
    try {
      // Throws on an odd-length or non-hex string, for example "abc".
      return Hex.decodeHex(value.toCharArray());
    } catch (DecoderException e) {
      throw wrap(e);
    }
  }

  /**
   * Steps run in order: derive the key from the passphrase and hex salt, Base64-decode the
   * ciphertext, decrypt, then read the bytes as UTF-8. A wrong passphrase usually ends in a
   * wrapped BadPaddingException.
   */
  public String decrypt(String salt, String iv, String passPhrase, String value) {
    try {
      SecretKey key = deriveKey(passPhrase, salt);
      byte[] encrypted = decodeBase64(value);
      byte[] decrypted = doCipher(Cipher.DECRYPT_MODE, key, iv, encrypted);
      return new String(decrypted, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw wrap(e);
    }
  }
}
