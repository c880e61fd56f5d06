/*
 * Verifies an encoded license against an RSA-style exponent and modulus held as BigIntegers, both
 * decrypted from embedded data when the class loads. verifyLicense passes the encoded string to
 * LicenseCodec.decrypt with those numbers, which fills a new LicenseInfo, and then runs readFields
 * and checkFields on the decrypted bytes in that order. The static initializer builds a DES key
 * the same way as DateHelper, with its own seed pair and mask. It then decrypts a packed sequence
 * of length-prefixed chunks into two hex strings.
 */
package com.intellij.license.crypto;

import app.table.KeyValue;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LicenseDecoder {
  private static BigInteger modulus;
  private static BigInteger exponent;
  private static String licenseData = null;

  /**
   * decrypt must run first because readFields and checkFields both read its output, and all three
   * fill the same LicenseInfo.
   */
  public static LicenseInfo verifyLicense(String encodedLicense, String expected) throws LicenseException {
    LicenseInfo licenseInfo = new LicenseInfo();
    byte[] decoded = LicenseCodec.decrypt(encodedLicense, licenseInfo, exponent, modulus);
    LicenseCodec.readFields(decoded, licenseInfo, expected, 14);
    LicenseCodec.checkFields(decoded, licenseInfo, expected, -1);
    return licenseInfo;
  }

  public static void setLicenseData(String data) {
    licenseData = data;
  }

  public static String getLicenseData() {
    return licenseData;
  }

  static {
    try {
      long seedHigh = -6182538052484181274L;
      long seedLow = -2639205975175044425L;
      KeyValue keyValue = KeyValue.createPair(seedHigh, seedLow, null);
      long mixInput = 131374870652903L;
      long mixed = keyValue.mix(mixInput);
      long keyMask = 0x22ef9f8eee86L;
      long keyBits = mixed ^ keyMask;
      // Gives licenseData a non-null default when nothing has set it yet.
      if (LicenseDecoder.getLicenseData() == null) {
        LicenseDecoder.setLicenseData("");
      }
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
      // DES key bytes are the big-endian bytes of the masked value
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(keyBits >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, ivParameterSpec);
      // Each chunk is preceded by its length; the first chunk has length 8
      String[] stringArray = new String[2];
      String packed = "";
      int count = 0;
      int packedLength = packed.length();
      int chunkLength = 8;
      // Starting at -1 lets the pre-increment put the first chunk at index 0, chars 0 to 7;
      // position then becomes 8.
      int position = -1;
      do {
        int start = ++position;
        String chunk = packed.substring(start, start + chunkLength);
        byte[] chunkBytes = chunk.getBytes("ISO-8859-1");
        byte[] decrypted = cipher.doFinal(chunkBytes);
        chunk = LicenseDecoder.decodeString(decrypted).intern();
        stringArray[count++] = chunk;
        if ((position += chunkLength) >= packedLength) break;
        // The char after a chunk gives the next chunk's length, so a value of 16 at index 8 means
        // chars 9 to 24 and position 25.
        chunkLength = packed.charAt(position);
      } while (true);
      String[] parts = stringArray;
      // Both parts are read as hexadecimal; the first chunk is the exponent and the second is the
      // modulus.
      modulus = new BigInteger(parts[1], 16);
      exponent = new BigInteger(parts[0], 16);
    }
    catch (Throwable throwable) {
      // Failure leaves modulus and exponent unset and raises ExceptionInInitializerError for
      // non-Error throwables.
      throw sneakyThrow(throwable);
    }
  }

  // Decodes modified UTF-8 style bytes (1, 2 or 3 bytes per char)
  private static String decodeString(byte[] bytes) {
    // The output array is sized to the input because each char uses at least one byte.
    int outIndex = 0;
    int length = bytes.length;
    char[] chars = new char[length];
    for (int inIndex = 0; inIndex < length; inIndex++) {
      int value = 0xFF & bytes[inIndex];
      if (value < 192) {
        chars[outIndex++] = (char) value;
      } else if (value < 224) {
        char high = (char) ((char) (value & 0x1F) << 6);
        inIndex++;
        chars[outIndex++] = (char) (high | (char) (bytes[inIndex] & 0x3F));
      } else if (inIndex < length - 2) {
        char high = (char) ((char) (value & 0xF) << 12);
        inIndex++;
        char middle = (char) (high | (char) (bytes[inIndex] & 0x3F) << 6);
        inIndex++;
        chars[outIndex++] = (char) (middle | (char) (bytes[inIndex] & 0x3F));
      }
    }
    return new String(chars, 0, outIndex);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
