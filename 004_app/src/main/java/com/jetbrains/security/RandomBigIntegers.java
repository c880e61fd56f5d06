/*
 * Draws random non-negative BigInteger values, either of a given bit size or within a range, from
 * a caller-supplied SecureRandom. The static initializer derives a DES key from the mixed seed,
 * decrypts a small string table, and builds the constants and a hex modulus from one of those
 * strings. Each public method XORs its long or packed key arguments with the seed. The result
 * selects message strings or is split into the int, short and char arguments of the next helper,
 * so randomBetween calls randomBits, which calls randomBytes. Decrypted messages are cached by
 * index, and cipher objects are cached by thread id.
 */
package com.jetbrains.security;

import app.table.KeyValue;

import com.intellij.ide.b.B;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class RandomBigIntegers {
    public final static BigInteger ZERO;
    public final static BigInteger ONE;
    private final static BigInteger TWO;
    private final static BigInteger THREE;
    /**
     * Parsed as base 16 from a table string chosen by index 4365 and the static key.
     */
    private final static BigInteger modulus;
    private final static int primeBitLength;
    /**
     * Set during static initialization to a five-slot array whose elements are all null.
     */
    private static B[] entries;
    /**
     * Computed once when the class loads; every key argument and derived key is XORed with it.
     */
    private static final long seed = KeyValue.create(-6624168606159322654L, 74089014202497923L, null).mix(174383362007572L);
    /**
     * Table entries after the first decryption; lookupString decrypts an entry again under a
     * per-call key.
     */
    private static final String[] strings;
    /**
     * Lazily filled cache with the same indexes as strings; a null slot means not yet decrypted.
     */
    private static final String[] decodedStrings;
    /**
     * Maps a thread id to a three-slot array holding the Cipher, SecretKeyFactory and
     * IvParameterSpec.
     */
    private static final Map cipherCache;

    static {
        // The same derived key drives the bulk decryption here and the modulus lookup below.
        long key = seed ^ 0x5c3c0f9663f9L;
        B[] entries = new B[5];
        cipherCache = new HashMap(13);
        try {
            setEntries(entries);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] b = new byte[8];
            // Key bytes are taken big-endian, so 0x0102030405060708 gives bytes 01 through 08.
            b[0] = (byte) (key >>> 0x38);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << i * 8 >>> 0x38);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(b));
            // The IV is eight zero bytes, and each doFinal restarts from it, so chunks decrypt
            // independently.
            c.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            String[] decoded = new String[3];
            int i = 0;
            // Starts at -1 so that the first increment skips the length character in front of each
            // chunk.
            int i2 = -1;
            String encrypted = "";
            int n = encrypted.length();
            // each chunk is preceded by a character holding its length
            char chunkLength = '8';
            while (true) {
                i2++;
                decoded[i++] = decodeModifiedUtf8(c.doFinal(encrypted.substring(i2, i2 + chunkLength).getBytes("ISO-8859-1"))).intern();
                // Moves past the chunk; if input remains, the character there gives the next
                // chunk's length.
                if ((i2 += chunkLength) >= n) {
                    break;
                }
                chunkLength = encrypted.charAt(i2);
            }
            strings = decoded;
            decodedStrings = new String[3];
        } catch (Throwable t) {
            throw rethrow(t);
        }

        ZERO = BigInteger.valueOf(0L);
        ONE = BigInteger.valueOf(1L);
        TWO = BigInteger.valueOf(2L);
        THREE = BigInteger.valueOf(3L);
        modulus = new BigInteger(lookupString(4365, 0x3e63c0b10f5c6a62L ^ key), 16);
        // 743 lies between 512 and 1023, so its bit length is 10.
        primeBitLength = BigInteger.valueOf(743L).bitLength();
    }

    /**
     * The seed-XORed key is split into width (high 32 bits) and height (low 32 bits) for
     * randomBits; initialRequest keys the recursive call. When the flag is non-null: equal bounds
     * return low, and low above high throws. If low needs more than half of high's bits, the
     * method draws from [0, high-low] and adds low. For example, low=200 and high=255 both have 8
     * bits; 8 > 4, so the draw covers 0..55 plus 200.
     */
    public static BigInteger randomBetween(long hashKey, BigInteger low, BigInteger high, SecureRandom random) {
        long hashKey2 = seed ^ hashKey;
        long sizeKey = hashKey2 ^ 0x6138f7813d1bL;
        int width = (int) (sizeKey >>> 0x20);
        int height = (int) (sizeKey << 0x20 >>> 0x20);
        long initialRequest = hashKey2 ^ 0x4f31e5761703L;
        String activityResume = RuntimeFlags.getFlag();
        int comparison = low.compareTo(high);

        int k;
        if (activityResume == null) {
            k = comparison;
        } else {
            if (comparison >= 0) {
                if (comparison <= 0) {
                    return low;
                }
                throw passThrough(new IllegalArgumentException(lookupString(15941, 0x4cda1bed298464e9L ^ hashKey2)));
            }
            k = low.bitLength();
            if (k > high.bitLength() / 2) {
                return randomBetween(initialRequest, ZERO, high.subtract(low), random).add(low);
            }
            k = 0;
        }

        // draws candidates of the upper bound's size up to 1000 times, then falls back to an offset added to low
        int attempts = k;
        // attempts grows only when a candidate is rejected, so at most 1000 rejections occur
        // before the fallback.
        while (true) {
            int bitLength = 0;
            int bitsWidth = 0;
            boolean exhausted;
            if (attempts < 1000) {
                bitLength = high.bitLength();
                bitsWidth = width;
                exhausted = false;
            } else {
                exhausted = true;
            }
            while (true) {
                if (!exhausted) {
                    BigInteger candidate = randomBits(bitLength, bitsWidth, random, height);
                    // With a non-negative key and a set flag, a zero key returns candidate+low at
                    // once; otherwise the candidate must fall inside [low, high].
                    if (hashKey2 >= 0L && activityResume != null) {
                        if (hashKey2 <= 0L) {
                            return candidate.add(low);
                        }
                        int candidateComparison = candidate.compareTo(low);
                        if (activityResume == null) {
                            return randomBits(candidateComparison, width, random, height).add(low);
                        }
                        if (candidateComparison >= 0) {
                            if (activityResume == null) {
                                return candidate;
                            }
                            if (candidate.compareTo(high) <= 0) {
                                return candidate;
                            }
                        }
                        attempts++;
                    }
                    if (activityResume == null) {
                        exhausted = true;
                        continue;
                    }
                    break;
                }
                // Fallback sizes draws by the span. For example, high-low=100 has 7 bits, and
                // drawing 6 bits yields low plus a value in 0..63.
                bitLength = high.subtract(low).bitLength();
                bitsWidth = 1;
                if (hashKey2 <= 0L) {
                    exhausted = false;
                    continue;
                }
                int fallbackLength = bitLength - bitsWidth;
                return randomBits(fallbackLength, width, random, height).add(low);
            }
        }
    }

    /**
     * Packs width and height into one long, then splits it into the top 16, next 16 and low 32
     * bits for randomBytes. randomBytes rebuilds the same layout. Sign 1 keeps the result
     * non-negative.
     */
    public static BigInteger randomBits(int bitLength, int width, SecureRandom rnd, int height) {
        long hashKey2 = (((long) width << 0x20) | (((long) height << 0x20) >>> 0x20)) ^ seed;
        hashKey2 = hashKey2 ^ 0xbcea8bcf3acL;
        byte[] bytes = randomBytes(bitLength, (short) (int) (hashKey2 >>> 0x30), rnd, (char) (int) (hashKey2 << 0x10 >>> 0x30), (int) ((hashKey2 << 0x20) >>> 0x20));
        return new BigInteger(1, bytes);
    }

    private static byte[] randomBytes(int bitLength, short width, SecureRandom rnd, char screenY, int height) throws IllegalArgumentException {
        long hashKey2 = ((long) width << 0x30) | (((long) screenY << 0x30) >>> 0x10) | (((long) height << 0x20) >>> 0x20);
        hashKey2 = seed ^ hashKey2;
        String activityResume = RuntimeFlags.getFlag();

        int byteLength;
        if (activityResume == null) {
            byteLength = bitLength;
        } else {
            // Requires at least one bit; for example, 10 bits rounds up to 2 bytes.
            if (bitLength < 1) {
                throw passThrough(new IllegalArgumentException(lookupString(3193, hashKey2 ^ 0x2b9ceb2822fc1860L)));
            }
            byteLength = (bitLength + 7) / 8;
        }
        byte[] bytes = new byte[byteLength];
        rnd.nextBytes(bytes);
        // Clears surplus high bits of the leading byte. For 10 bits, 0xFF >>> 6 = 0x03, which
        // limits the value to 0..1023.
        bytes[0] &= (byte) (0xFF >>> (byteLength * 8 - bitLength));
        return bytes;
    }

    public static void setEntries(B[] entries1) {
        entries = entries1;
    }


    public static B[] getEntries() {
        return entries;
    }

    /**
     * Generic erasure lets checked exceptions escape unchecked; the return type lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns its argument unchanged so that the caller throws it.
     */
    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }


    /**
     * Decodes one-, two- and three-byte sequences into chars. For example, 0xC3 0xA9 gives
     * (0x03<<6)|0x29 = 0xE9. Bytes below 0xC0 map directly to a char.
     */
    private static String decodeModifiedUtf8(byte[] in) {
        char[] out = new char[in.length];
        int n = in.length;

        int i = 0;
        int i2 = 0;
        while (i < n) {
            int temp = in[i] & 0xFF;
            if (temp < 0xC0) {
                out[i2++] = (char) temp;
            }
            else if (temp < 0xE0) {
                char c2 = (char) (((char) (temp & 0x1F)) << 6);
                temp = in[++i];
                char c1 = (char) (c2 | (char) (temp & 0x3F));
                out[i2++] = c1;
            } else {
                // A three-byte lead without two following bytes is skipped and produces no char.
                if (i < n - 2) {
                    char c3 = (char) (((char) (temp & 0xF)) << 12);
                    temp = in[++i];
                    char c2 = (char) (c3 | (char) (((char) (temp & 0x3F)) << 6));
                    temp = in[++i];
                    char c1 = (char) (c2 | (char) (temp & 0x3F));
                    out[i2++] = c1;
                }
            }
            i++;
        }

        return new String(out, 0, i2);
    }

    /**
     * The index is baseIndex XOR the low 15 bits of hashKey XOR 0xF94. On a cache miss, the method
     * builds a key from hashKey, decrypts the entry and stores the result.
     */
    private static String lookupString(int baseIndex, long hashKey) {
        int d = 0xF94;
        try {
            int i = (int) (hashKey & 0x7FFF);
            int key = baseIndex ^ i ^ d;
            String str = decodedStrings[key];
            if (str == null) {
                Object[] objects;
                try {
                    Long tId = Long.valueOf(Thread.currentThread().getId());
                    objects = (Object[]) cipherCache.get(tId);
                    if (objects == null) {
                        objects = new Object[3];
                        objects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objects[1] = SecretKeyFactory.getInstance("DES");
                        IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
                        objects[2] = ivSpec;
                        cipherCache.put(tId, objects);
                    }
                } catch (Exception ex) {
                    // Failure to create the cipher objects is wrapped in a RuntimeException; later
                    // failures go through rethrow.
                    throw new RuntimeException("com/jetbrains/a/b/a/a/b/c", ex);
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (hashKey >>> 0x38);
                int fieldIndex = 1;
                while (true) {
                    if (fieldIndex >= 8) {
                        break;
                    }
                    byte val = (byte) (hashKey << fieldIndex * 8 >>> 0x38);
                    keyBytes[fieldIndex] = val;
                    ++fieldIndex;
                }
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) objects[1]).generateSecret(keySpec);
                ((Cipher) objects[0]).init(2, secretKey, (IvParameterSpec) objects[2]);

                // ISO-8859-1 maps each char to one byte, so the bytes stored as chars are
                // recovered exactly.
                byte[] rawStr = strings[key].getBytes("ISO-8859-1");
                byte[] ciphered = ((Cipher) objects[0]).doFinal(rawStr);
                str = decodeModifiedUtf8(ciphered);
                decodedStrings[key] = str;
            }
            return str;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
