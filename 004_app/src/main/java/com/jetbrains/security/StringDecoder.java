/*
 * Checks a token string: checkToken packs its arguments with the seed into a key and passes the
 * token to decode. decode invokes a static method located through Reflector and returns its
 * string. The result is hashed with Digests.hash and compared with expectedHash, which the static
 * initializer decrypts once. A null decode result or an AccessControlException gives false, and
 * other failures propagate unchecked.
 */
package com.jetbrains.security;

import app.reflect.Reflector;
import app.table.KeyValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder {
    private static final long seed = KeyValue.create(4565949401584880311L, -7948333858685969548L, null).mix(42848745497451L);
    /**
     * Cleared to null by the static initializer; it is read and written only through the accessor
     * pair.
     */
    private static int[] states;

    private static final String expectedHash;

    static {
        long key = seed ^ 0x296eb9116341L;
        try {
            setStates(null);

            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] b = new byte[8];
            // Key bytes are taken big-endian from the derived key, with the most significant byte
            // first.
            b[0] = (byte) (key >>> 0x38);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << i * 8 >>> 0x38);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(b));
            c.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            expectedHash = decodeModifiedUtf8(c.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void setStates(int[] array) {
        states = array;
    }

    public static int[] getStates() {
        return states;
    }


    final static ThreadLocal threadState = new ThreadLocal();
    
    /**
     * Same decoding as the copy in RandomBigIntegers: bytes below 0xC0 map directly, and a
     * truncated three-byte lead is skipped.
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
     * screenX fills the top 16 bits, screenWidth the next 16, and the int the low 32. decode
     * receives the key shifted right by 8 plus its low byte separately, and it reassembles the
     * full 64 bits from them.
     */
    public static boolean checkToken(char screenX, String screenY, char screenWidth, int screenHeightokenChecker) {
        long hashKey = seed;
        hashKey = hashKey ^ (((long) screenX << 0x30) | ((long) screenWidth << 0x30 >>> 0x10) | ((long) screenHeightokenChecker << 0x20 >>> 0x20));
        hashKey = hashKey ^ 0x234532c6f13dL;
        try {
            String decoded = decode(screenY, hashKey >>> 0x08, (byte) hashKey);
            if (decoded == null) {
                return false;
            }
            return expectedHash.equals(Digests.hash(decoded));
        } catch (AccessControlException e) {
            return false;
        }
    }


    public static String decode(String str, long hashKey, byte keyLowByte) {
        try {
            // Shifting left by 8 and ORing in the low byte restores exactly the key that
            // checkToken split.
            long methodKey = ((hashKey << 0x08) | ((long) keyLowByte << 0x38 >>> 0x38)) ^ seed;
            Object[] objects = Reflector.wrapArguments(new StringArgument(str));
            Method method = Reflector.findMethod(-2538590138321032091L, methodKey);
            try {
                // The null receiver means the located method must be static.
                return (String) method.invoke(null, objects);
            } catch (InvocationTargetException e) {
                // Unwrapping makes the target's own exception reach the caller instead of the
                // reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }


}
