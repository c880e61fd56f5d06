/*
 * Turns byte arrays and delimited text into strings using keys packed from a char, a char and an
 * int and combined with a class-wide seed. decryptString recombines its three key parts, XORs them
 * with the seed and a constant, splits the result back into three parts and passes them to
 * decodeChars. splitString cuts text at a separator into a String array. Both check
 * GuardState.get() and stop early when it returns non-null. The static block sets lineSeparator by
 * a reflective call, then falls back to a DES-decrypted format string, then to "\n".
 */
package com.jetbrains.crypto.strings;

import com.intellij.ide.hashing.HashedNode;
import com.intellij.ide.support.hashing.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringDecoder {

	private static String lineSeparator;
	/**
	 * Set before the static block reads it, because static initializers run in textual order;
	 * every key in this class is XORed with it.
	 */
	private static final long seed = HashedNode.create(4904154443570426001L, 7498843278977884545L, null).derive(189452261761616L);

	public static String decryptString(char keyHigh, byte[] bytes, char keyMid, int keyLow) {
		// keyHigh fills bits 48–63, keyMid (shifted up then down) fills bits 32–47, and keyLow is
		// zero-extended into bits 0–31; for example 1, 2 and 3 pack to 0x0001000200000003.
		long key = ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ seed ^ 0x39053a6bdeebL;
		// The packing is undone here: the top 16 bits, then bits 32–47, then the low 32 bits.
		char high = (char)((int)(key >>> 48));
		char mid = (char)((int)(key << 16 >>> 48));
		int low = (int)(key << 32 >>> 32);
		return new String(decodeChars(high, mid, low, bytes));
	}

	public static char[] decodeChars(char keyHigh, char keyMid, int keyLow, byte[] bytes) {
		long key = ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ seed;
		char[] chars = new char[bytes.length];
		int[] state = GuardState.get();

		for (int index = 0; index != chars.length; index++) {
			// with a guard state present the array is returned unfilled
			if (state != null) {
				return chars;
			}
			// Each char gets the byte's unsigned value, so byte -1 becomes char 255 rather than a
			// sign-extended 0xFFFF.
			chars[index] = (char)(255 & bytes[index]);
		}

		return chars;
	}

	public static String[] splitString(char keyHigh, char keyMid, String text, int keyLow, char separator) {
		long key = ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ seed;
		Vector parts = new Vector<>();
		int[] state = GuardState.get();
		int size;

		while (true) {
			int index = text.indexOf(separator);
			// with a guard state present only the result size is computed
			if (state != null) {
				if (keyLow > 0) {
					size = index;
					break;
				}
				parts.addElement(text);
				size = parts.size();
				break;
			}

			// A separator at position 0 also ends the loop, so ",a" comes back as one part, while
			// "a,b" yields "a" and then "b".
			if (index <= 0) {
				parts.addElement(text);
				size = parts.size();
				break;
			}

			parts.addElement(text.substring(0, index));
			text = text.substring(index + 1);
		}

		String[] result = new String[size];
		for (int index = 0; index != result.length; index++) {
			if (state != null) {
				return result;
			}
			result[index] = (String) parts.elementAt(index);
		}

		return result;
	}

	private static String decodeUtf8(byte[] bytes) {
		char[] chars = new char[bytes.length];
		int count = 0;
		for (int index = 0; index < bytes.length; index++) {
			int value = 255 & bytes[index];
			// Bytes below 192 are copied as one char; 192–223 combine five bits with six from the
			// next byte, so 0xC3 0xA9 gives 233; higher bytes take three bytes only when two more
			// follow, or else are dropped.
			if (value < 192) {
				chars[count++] = (char) value;
			} else if (value < 224) {
				chars[count++] = (char)((char)((char)(value & 31) << 6) | (char)(bytes[++index] & 63));
			} else if (index < chars.length - 2) {
				chars[count++] = (char)((char)((char)(value & 15) << 12) | (char)((char)((bytes[++index] & 63) << 6) | (char)(bytes[++index] & 63)));
			}
		}

		return new String(chars, 0, count);
	}

	static {
		try {
			long key = seed ^ 0x2b385c5875dL;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)((int)(key >>> 56));
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
			}

			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secret = factory.generateSecret(keySpec);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, secret, iv);
			byte[] encrypted = "".getBytes("ISO-8859-1");
			String format = decodeUtf8(cipher.doFinal(encrypted)).intern();

			try {
				Object[] arguments = ReflectionBridge.argumentsOf(new PortData());
				Method method = ReflectionBridge.methodFor(764352408271642461L, key);
				Object result;

				try {
					result = method.invoke(null, arguments);
				} catch (InvocationTargetException e) {
					// The called method's own exception is unwrapped, so an Exception from it
					// reaches the fallback below, while an Error escapes to the outer catch.
					throw e.getTargetException();
				}
				lineSeparator = (String) result;
			} catch (Exception e) {
				try {
					lineSeparator = String.format(format);
				} catch (Exception e1) {
					lineSeparator = "\n";
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * T is erased at runtime, so checked throwables pass through undeclared; the return type only
	 * lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
