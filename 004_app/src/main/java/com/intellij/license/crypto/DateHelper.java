/*
 * Builds Date values for a year, month and day in a time zone whose ID is decrypted once when the
 * class loads. The static initializer derives a long seed from KeyValue.mix, XORs it with a mask
 * to form a DES key, decrypts embedded bytes with DES/CBC and a zero IV, and turns the result into
 * a string with decodeString. createDate then takes a Calendar for that zone and hands it to
 * buildDate. An int array can also be stored and read back through a static setter and getter.
 */
package com.intellij.license.crypto;

import app.table.KeyValue;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateHelper {
  /**
   * Set once by the static initializer from KeyValue.mix; the DES key is this value XORed with a
   * mask, and the seed itself stays unmasked.
   */
  private static final long seed;
  /**
   * Set once by the static initializer and interned; createDate passes it to TimeZone.getTimeZone.
   */
  private static final String timeZoneId;
  /**
   * The setter stores the caller's array reference as given, and the initializer resets it to
   * null.
   */
  private static int[] sharedInts = null;

  /**
   * The Calendar uses the decrypted zone and Locale.US; month is Calendar's zero-based field, so
   * year 2020, month 0, day 15 gives midnight on 15 January 2020 in that zone.
   */
  public static Date createDate(int year, int month, int keyPart1, short keyPart2, int day, int keyPart3) {
    long mixed = ((long) keyPart1 << 32 | ((long) keyPart2 << 48) >>> 32 | ((long) keyPart3 << 48) >>> 48) ^ seed;
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId), Locale.US);
    return buildDate(year, month, day, calendar);
  }

  public static Date buildDate(int year, int month, int day, Calendar calendar) {
    // getInstance and reused calendars carry a time of day; clearing first makes the result
    // midnight rather than keeping that time.
    calendar.clear();
    calendar.set(year, month, day);
    return calendar.getTime();
  }

  public static void setSharedInts(int[] values) {
    sharedInts = values;
  }

  public static int[] getSharedInts() {
    return sharedInts;
  }

  static {
    long seedHigh = -1547063216248090046L;
    long seedLow = -1494465568422268773L;
    KeyValue keyValue = KeyValue.createPair(seedHigh, seedLow, null);
    long mixInput = 1584089368969L;
    seed = keyValue.mix(mixInput);
    setSharedInts(null);
    try {
      long keyBits = seed;
      long keyMask = 0x7aeb1710b511L;
      keyBits ^= keyMask;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
      // DES key bytes are the big-endian bytes of the masked seed
      byte[] keyBytes = new byte[8];
      // Byte i is taken by shifting the wanted byte to the top and then down to the bottom, so i =
      // 1 yields bits 48 to 55.
      keyBytes[0] = (byte)(keyBits >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, secretKey, ivParameterSpec);
      String encrypted = "";
      // ISO-8859-1 maps each char from 0 to 255 to one byte unchanged, so the string carries raw
      // ciphertext bytes.
      byte[] encryptedBytes = encrypted.getBytes("ISO-8859-1");
      byte[] decrypted = cipher.doFinal(encryptedBytes);
      timeZoneId = decodeString(decrypted).intern();
    }
    catch (Throwable throwable) {
      // Any non-Error throwable surfaces as ExceptionInInitializerError, and the class is then
      // unusable.
      throw sneakyThrow(throwable);
    }
  }

  // Decodes modified UTF-8 style bytes (1, 2 or 3 bytes per char)
  private static String decodeString(byte[] bytes) {
    // Bytes below 192 map straight to chars, so 0xC3 0xA9 becomes (3 << 6) | 0x29 = 0xE9; a
    // three-byte lead with fewer than two bytes after it is dropped.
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
    // The cast is erased, so a checked exception passes without being declared; the return type
    // only lets callers write throw.
    throw (T) thrown;
  }
}
