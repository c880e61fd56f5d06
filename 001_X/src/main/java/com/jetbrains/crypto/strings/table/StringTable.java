/*
 * Decodes byte arrays and text through a shared Decryptor and keeps a table of DES-encrypted
 * message strings that are decrypted on demand. decodeBytes and decodeText mix a caller's key with
 * a class-wide seed and constants before passing it to the decoder. Failures are wrapped in
 * exceptions whose message comes from lookupString. That method caches each decrypted string by
 * index and reuses one cipher set per thread. A static isTracing flag decides whether decodeStream
 * notifies Tracer. The static block must finish building strings, cache and decoder before any of
 * these methods can run.
 */
package com.jetbrains.crypto.strings.table;

import com.intellij.ide.support.Tracer;
import com.intellij.ide.hashing.HashedNode;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringTable {

	private static boolean isTracing;
	private static final long seed = HashedNode.create(-6871006479114684396L, -791443453446074753L, null).derive(29242041380728L);

	public static byte[] decodeBytes(long key, byte[] bytes) {
		// decodeStream XORs the seed in again, so the seed cancels: the stream key works out to
		// key ^ 0x193c650aecf1L ^ 0x12158b368330L.
		long mixed = seed ^ key ^ 0x193c650aecf1L;
		char keyHigh = (char)((int)(mixed >>> 48));
		char keyMid = (char)((int)(mixed << 16 >>> 48));
		int keyLow = (int)(mixed << 32 >>> 32);
		byte[] decoded = decodeStream(bytes, 0, keyHigh, keyMid, bytes.length, keyLow);
		return decoded;
	}

	public static byte[] decodeStream(byte[] bytes, int offset, char keyHigh, char keyMid, int length, int keyLow) {
		try {
			long key = ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ seed;
			long streamKey = key ^ 0x12158b368330L;
			char streamHigh = (char)((int)(streamKey >>> 48));
			char streamMid = (char)((int)(streamKey << 16 >>> 48));
			int streamLow = (int)(streamKey << 32 >>> 32);
			// The Tracer array length is 0 or 1 for a negative keyLow, and 2 when tracing with a
			// non-negative keyLow.
			int traceLength = isTracing() ? 1 : 0;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			try {
				decoder.decodeInto(streamHigh, bytes, streamMid, offset, length, stream, streamLow);
			} catch (Exception e) {
				throw new DecodingException(lookupString(23537, 0x36d33f8be6f75408L ^ key) + e.getMessage(), e);
			}

			try {
				byte[] decoded = stream.toByteArray();
				// the tracer is notified while tracing, and always for a negative keyLow
				if (keyLow >= 0) {
					if (traceLength == 0) {
						return decoded;
					}
					traceLength = 2;
				}

				Tracer.trace(new String[traceLength]);
				return decoded;
			} catch (Exception e) {
				// propagate returns the same exception, so the outer catch rethrows it unchanged.
				throw propagate(e);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static byte[] decodeText(String text, long key) {
		long mixed = seed ^ key;
		long textKey = mixed ^ 0x4b641deb67a6L;

		try {
			return decoder.convertText(text, textKey, 0, text.length());
		} catch (Exception e) {
			throw new ConversionException(lookupString(11123, 0x2894ef5365a66fb4L ^ mixed) + e.getMessage(), e);
		}
	}

	public static void setTracing(boolean tracing) {
		isTracing = tracing;
	}

	public static boolean isTracing() {
		return isTracing;
	}

	public static boolean isActive() {
		// Reports the inverse of the tracing flag.
		return !isTracing();
	}

	private static Exception propagate(Exception e) {
		return e;
	}

	private static String decodeUtf8(byte[] bytes) {
		char[] chars = new char[bytes.length];
		int count = 0;
		for (int index = 0; index < bytes.length; index++) {
			int value = 255 & bytes[index];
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

	private static final String[] strings;
	private static final Decryptor decoder;
	private static final String[] cache;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV.
	 */
	private static final Map threadCache = new HashMap<>(13);

	private static String lookupString(int id, long hash) {
		try {
			// The slot comes from id XOR the low 15 bits of hash XOR a constant. A filled slot is
			// returned on later calls whatever the hash.
			int i = id ^ (int)(hash & 0x7fff) ^ 0x2d67;
			if (cache[i] == null) {
				Object[] tools;
				try {
					Long threadId = Thread.currentThread().getId();
					tools = (Object[]) threadCache.get(threadId);
					// Each thread creates its tuple once and reuses it; the cipher is
					// re-initialized with a fresh key on every lookup.
					if (tools == null) {
						tools = new Object[3];
						tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						tools[1] = SecretKeyFactory.getInstance("DES");
						tools[2] = new IvParameterSpec(new byte[8]);

						threadCache.put(threadId, tools);
					}
				} catch (Exception e) {
					throw new RuntimeException("", e);
				}
				byte[] keyBytes = new byte[8];
				// The hash supplies the eight DES key bytes, most significant first.
				keyBytes[0] = (byte)(int)(hash >>> 56);

				for (int j = 1; j < 8; ++j) {
					keyBytes[j] = (byte)(int)(hash << j * 8 >>> 56);
				}

				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey key = ((SecretKeyFactory)tools[1]).generateSecret(keySpec);
				((Cipher)tools[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec)tools[2]);

				// ISO-8859-1 maps each char 0–255 to exactly one byte, so the stored string gives
				// back the ciphertext bytes unchanged.
				byte[] es = strings[i].getBytes("ISO-8859-1");
				cache[i] = decodeUtf8(((Cipher)tools[0]).doFinal(es));
			}
			return cache[i];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static {
		try {
			// set default tracing
			StringTable.setTracing(false);

			long la = seed ^ 0x2972f523546bL;

			Cipher encrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

			byte[] key = new byte[8];
			key[0] = (byte)(int)(la >>> 56);
			for (int i = 1; i < 8; ++i) {
				key[i] = (byte)(int)(la << i * 8 >>> 56);
			}

			DESKeySpec keySpec = new DESKeySpec(key);
			SecretKey secret = factory.generateSecret(keySpec);
			IvParameterSpec initVector = new IvParameterSpec(new byte[8]);
			encrypt.init(Cipher.DECRYPT_MODE, secret, initVector);

			String[] decoded = new String[2];
			String enc = "";
			int len = enc.length();
			// i starts at -1, so the first ++i yields 0. With end as char '0' (48), the first
			// chunk spans 0–47 and its length char sits at 48. The next ++i then starts the next
			// chunk at 49.
			int i = -1;
			int k = 0;
			char end = '0';
			while (true) {
				++i;
				byte[] bytes = enc.substring(i, i + end).getBytes("ISO-8859-1");
				byte[] utf8 = encrypt.doFinal(bytes);

				String str = decodeUtf8(utf8).intern();
				decoded[k++] = str;

				i += end;
				if (i >= len) {
					break;
				}

				// the character after each chunk holds the next chunk's length
				end = enc.charAt(i);
			}

			// strings and cache are both sized 2, and every slot lookupString can reach must exist
			// in both.
			strings = decoded;
			cache = new String[2];

			// The decoder is created last; decodeBytes and decodeText rely on it being non-null.
			decoder = new Decryptor();
		} catch (Throwable thr) {
			throw rethrow(thr);
		}
	}

	/**
	 * Same erasure trick: any Throwable, checked or not, leaves the static block or method
	 * unwrapped.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
		throw (T) thr;
	}
}
