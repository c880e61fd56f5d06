/*
 * Formats a Date as an int using a date pattern that the static initializer builds once at class
 * load. It turns a long seed into an 8-byte DES key, decrypts a byte array in CBC mode with a zero
 * IV, and decodes the result into that pattern. The same initializer sets the shared enabled flag
 * to true.
 */
package com.intellij.crypto;

import app.error.AppException;
import app.table.NodeRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {
  private static boolean enabled;
  private static final long keySeed = NodeRegistry.create(2409995574310143303L, 1429939310974205179L, null).derive(67866930742615L);
  private static final String datePattern;

  public static int formatDateToInt(Date date, char c, long l) {
    // Combined key value; computed but not used for formatting
    long l1 = (long)c;
    // Puts c in the top 16 bits, then keeps only the low 48 bits of l; for example, l = -1 becomes
    // 0x0000FFFFFFFFFFFF.
    l1 <<= 48;
    l <<= 16;
    l >>>= 16;
    l1 |= l;
    
    l1 ^= keySeed;
    SimpleDateFormat fmt = new SimpleDateFormat(datePattern, Locale.US);
    // Integer.valueOf throws NumberFormatException unless the formatted text is a decimal int.
    return Integer.valueOf(fmt.format(date));
  }

  public static void setEnabled(boolean b) {
    enabled = b;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isDisabled() {
    boolean current = isEnabled();
    try {
      return !current;
    } catch (AppException e) {
      throw passThrough(e);
    }
  }

  private static AppException passThrough(AppException e) {
    return e;
  }
  
  // Decrypts the date pattern with a DES key derived from the seed
  static {
    String dtpat = null;
    try {
      long l = keySeed;
      l ^= 0x67794b3e9001L;

      // Class loading always leaves the flag true until setEnabled changes it.
      setEnabled(true);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      byte[] key = new byte[8];
      // The key bytes are the big-endian bytes of l. For i = 1, shifting left 8 and then right 56
      // isolates the second-highest byte.
      key[0] = (byte)(l >>> 56);
      for (int i = 1; i < 8; i++)
        key[i] = (byte)(l << i * 8 >>> 56);
      DESKeySpec desKeySpec = new DESKeySpec(key);
      SecretKey secretKey = factory.generateSecret(desKeySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, secretKey, iv);

      byte[] plain = "".getBytes("ISO-8859-1");
      byte[] encdata = cipher.doFinal(plain);
      dtpat = decode(encdata).intern();
    } catch (Throwable e) {
      throw rethrow(e);
    }
    datePattern = dtpat;
  }
  
  // Decodes one-, two- and three-byte UTF-8 style sequences into chars
  private static String decode(byte[] arr) {
    char[] out = new char[arr.length];
    int o = 0;
    int n = out.length;
    for (int i = 0; i < n; i++) {
      int c = 0xFF & arr[i];
      // Bytes below 192 are copied as they are. A lead byte of 224 or more without two following
      // bytes is dropped.
      if (c < 192) out[o++] = (char)c;
      else if (c < 224) out[o++] = (char)((char)(c & 0x1F) << 6 | (char)(arr[++i] & 0x3F));
      else if (i < n - 2) out[o++] = (char)((char)(c & 0xF) << 12 | (char)(arr[++i] & 0x3F) << 6 | (char)(arr[++i] & 0x3F));
    } 
    return new String(out, 0, o);
  }

  /**
   * Because T is inferred unchecked, any Throwable propagates without a throws clause.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
