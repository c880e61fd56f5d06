/*
 * Holds a public and private BigInteger pair, and checks the public value before storing it. A
 * static initializer decrypts a small table of strings with DES, parses the shared prime from one
 * entry as hex, and obtains the generator through a reflected static call. The constructor packs
 * its char and int arguments into a 64-bit key. Unless trusted, it checks an int read from the
 * private key, then hands a derived key to computeValue, which runs the public-value checks. Error
 * messages come from lookupString, which decrypts table entries on first use, and failures leave
 * each method through sneakyThrow.
 */
package com.jetbrains.X.X.n.n.z.crypto;

import com.intellij.ide.X.J.qe;
import com.intellij.ide.X.J.qw;
import com.intellij.ide.X.r;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Both key fields stay null when KeyExchangeBase.getState() returns non-null during construction,
 * because the assignments happen only on the null-state path.
 */
public class DhKeyExchange extends KeyExchangeBase {

    /**
     * Parsed in base 16 from a decrypted table entry; computeValue passes it as the argument of a
     * reflected call on the public key.
     */
    private static final BigInteger ourPrime;

    /**
     * Result of a reflected static call with argument 1; computeValue compares the reduced public
     * key against it.
     */
    private static final BigInteger ourGenerator;

    private BigInteger publicKey;

    private BigInteger privateKey;

    // Key material from which the string table keys are derived
    private static final long ourSeed = qw.a(-2753640099931653542L, 3517355817891733855L, null).a(90822817105350L);

    /**
     * Ciphertext for each table slot, filled by the chunk loops below; lookupString decrypts an
     * entry by index.
     */
    private static final String[] ourEncryptedStrings;

    /**
     * Plaintext cache parallel to ourEncryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static final String[] ourStrings;

    // Per-thread cipher objects, keyed by thread id
    private static final Map ourCiphers;

    static {
        try {
            // The initializer's key is the seed xored with a fixed mask, so it changes whenever
            // ourSeed changes.
            long key = ourSeed ^ 0x7abad4f08a4fL;
            ourCiphers = new HashMap<>(13);
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Key bytes are the long in big-endian order: byte i is taken by shifting left 8*i
            // bits and then right 56, so 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the same as in
            // lookupString.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] decrypted = new String[5];
            int count = 0;
            String data = "";
            int length = ""
                    .length();
            // The first chunk has an implied length of 40 chars. Each later length is the char
            // just past the previous chunk, and the offset++ at the top of the loop skips over
            // that char.
            char chunkLength = '(';
            int offset = -1;
            // Each chunk is prefixed by its length character
            while (true) {
                offset++;
                // ISO-8859-1 maps each char from 0 to 255 to one byte, so the string carries the
                // raw ciphertext bytes unchanged into doFinal.
                String chunk = decodeUtf8(instance.doFinal(data.substring(offset, offset + chunkLength).getBytes("ISO-8859-1"))).intern();
                decrypted[count++] = chunk;
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(offset);
            }
            String secondData = "";
            int secondLength = ""
                    .length();
            // The second packed block uses the same layout, but its first chunk has an implied
            // length of 64.
            char secondChunkLength = '@';
            int secondOffset = -1;
            while (true) {
                secondOffset++;
                String secondChunk = decodeUtf8(instance.doFinal(secondData.substring(secondOffset, secondOffset + secondChunkLength).getBytes("ISO-8859-1"))).intern();
                // count carries on from the first loop, so these entries land after the first
                // block's entries in the same five-slot table.
                decrypted[count++] = secondChunk;
                if ((secondOffset += secondChunkLength) >= secondLength) {
                    break;
                }
                secondChunkLength = secondData.charAt(secondOffset);
            }
            ourEncryptedStrings = decrypted;
            ourStrings = new String[5];
            // ourStrings must be allocated before this lookup, because lookupString caches its
            // result there.
            ourPrime = new BigInteger(lookupString(7559, 0x40c7317700f2e678L ^ key), 16);
            Object[] args = qe.b(1L);
            // The Method is resolved from a numeric id and the key. InvocationTargetException is
            // unwrapped so that the callee's own exception propagates.
            Method method = qe.d(3172257767754146378L, key);
            BigInteger generator;
            try {
                generator = (BigInteger) method.invoke(null, args);
            } catch (InvocationTargetException invocationFailure) {
                throw invocationFailure.getTargetException();
            }
            ourGenerator = generator;
        } catch (Throwable thrown) {
            // Rethrows without wrapping; the JVM reports any throw out of a static initializer as
            // a failure to initialize the class.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * storageCode, checkCode and quality serve only as key material, together with trusted for the
     * validation shortcut.
     */
    public DhKeyExchange(boolean trusted,
                         BigInteger publicKey,
                         char storageCode,
                         char checkCode,
                         BigInteger privateKey,
                         int quality) {
        super(trusted);
        // Packs storageCode into bits 48 to 63, checkCode into bits 32 to 47 and quality into bits
        // 0 to 31, then xors with the seed. For example, 1, 2 and 3 pack to 0x0001000200000003.
        long key = ((long) storageCode << 48 | (long) checkCode << 48 >>> 16 | (long) quality << 32 >>> 32) ^ ourSeed;
        long innerKey = key ^ 0x54e161924d6L;
        // The three pieces repack exactly into innerKey inside computeValue, so the key used there
        // is innerKey xored with ourSeed again.
        int innerHigh = (int) (innerKey >>> 48);
        int innerMiddle = (int) (innerKey << 16 >>> 48);
        int innerLow = (int) (innerKey << 32 >>> 32);
        int[] state = KeyExchangeBase.getState();
        try {
            if (state == null) {
                validated: {
                    IllegalArgumentException failure;
                    try {
                        // A true trusted sets the low bit and so passes the check below without
                        // calling into privateKey.
                        int bits = trusted ? 1 : 0;
                        if (storageCode >= '\0') {
                            if (bits != 0) {
                                break validated;
                            }
                            Object[] args = qe.a();
                            Method method = qe.d(-2941751966322722992L, key);
                            try {
                                // Otherwise the int returned by a reflected call on privateKey
                                // must be odd for construction to continue.
                                bits = (Integer) method.invoke(privateKey, args);
                            } catch (InvocationTargetException invocationFailure) {
                                throw invocationFailure.getTargetException();
                            }
                        }
                        if ((bits & 1) != 0) {
                            break validated;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw wrap(caught);
                        } catch (IllegalArgumentException rethrown) {
                            failure = rethrown;
                            throw wrap(failure);
                        }
                    }
                    try {
                        // An even value rejects the private key with a message decrypted from the
                        // table.
                        throw new IllegalArgumentException(lookupString(3960, 0x1c0af33ff980fafL ^ key));
                    } catch (IllegalArgumentException caught) {
                        failure = caught;
                    }
                    throw wrap(failure);
                }
                // computeValue returns its publicKey argument itself once every check passes, so
                // the stored value is the caller's instance.
                this.publicKey = computeValue((char) innerHigh, publicKey, (char) innerMiddle, innerLow);
                this.privateKey = privateKey;
            }
            try {
                // This is reached on both paths, but r.n is called only when state is non-null and
                // quality is negative.
                if (quality < 0 && state != null) {
                    r.n(new String[3]);
                }
                return;
            } catch (IllegalArgumentException caught) {
                throw wrap(caught);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks publicKey and returns it unchanged, or throws IllegalArgumentException. The labeled
     * blocks encode the branches: with a null state an odd reflected int is required; then either
     * the Flags test passes or the value reduced by ourPrime must compare true against
     * ourGenerator.
     */
    private BigInteger computeValue(char storageCode, BigInteger publicKey, char checkCode, int quality) {
        try {
            long key = ((long) storageCode << 48 | (long) checkCode << 48 >>> 16 | (long) quality << 32 >>> 32) ^ ourSeed;
            long innerKey = key ^ 0x84da9126349L;
            int[] state = KeyExchangeBase.getState();
            int flag;
            BigInteger result;
            checked: {
                IllegalArgumentException pendingFailure;
                IllegalArgumentException finalFailure;
                failed: {
                    int[] currentState;
                    stateCaptured: {
                        flagResolved: {
                            oddChecked: {
                                IllegalArgumentException checkFailure;
                                try {
                                    Object[] args = qe.a();
                                    Method method = qe.d(6180806245272810938L, key);
                                    int intValue;
                                    try {
                                        intValue = (Integer) method.invoke(publicKey, args);
                                    } catch (InvocationTargetException invocationFailure) {
                                        throw invocationFailure.getTargetException();
                                    }
                                    // Only the low bit of the reflected int is kept, so the flag
                                    // is 0 for even and 1 for odd.
                                    flag = intValue & 1;
                                    currentState = state;
                                    if (storageCode < '\0') {
                                        break stateCaptured;
                                    }
                                    // With a non-null state the Flags test and the reduction are
                                    // both skipped, and the final check sees only this parity bit.
                                    if (currentState != null) {
                                        break flagResolved;
                                    }
                                    // With a null state an even value falls through to the throw
                                    // below.
                                    if (flag != 0) {
                                        break oddChecked;
                                    }
                                } catch (IllegalArgumentException caught) {
                                    try {
                                        throw wrap(caught);
                                    } catch (IllegalArgumentException rethrown) {
                                        checkFailure = rethrown;
                                        throw wrap(checkFailure);
                                    }
                                }
                                try {
                                    throw new IllegalArgumentException(lookupString(7450, 0x74a405b1ac049f26L ^ key));
                                } catch (IllegalArgumentException caught) {
                                    checkFailure = caught;
                                }
                                throw wrap(checkFailure);
                            }
                            // An odd value then consults Flags.isSet with innerKey and a decrypted
                            // name, and that result replaces the parity bit.
                            flag = com.jetbrains.core.impl.security.keys.util.Flags.isSet(innerKey, lookupString(5191, 0x1a68b15091d1678L ^ key)) ? 1 : 0;
                        }
                        try {
                            if (checkCode < '\0') {
                                break checked;
                            }
                            currentState = state;
                        } catch (IllegalArgumentException caught) {
                            pendingFailure = caught;
                            break failed;
                        }
                    }
                    reduce: {
                        try {
                            if (currentState != null) {
                                break checked;
                            }
                            // A set flag returns publicKey at once; a clear flag goes on to the
                            // reduction.
                            if (flag == 0) {
                                break reduce;
                            }
                        } catch (IllegalArgumentException caught) {
                            pendingFailure = caught;
                            break failed;
                        }
                        try {
                            return publicKey;
                        } catch (IllegalArgumentException caught) {
                            finalFailure = caught;
                            throw wrap(finalFailure);
                        }
                    }
                    try {
                        Object[] args = qe.a(ourPrime);
                        Method method = qe.d(6179009917078888821L, key);
                        try {
                            // Reflected call on publicKey with ourPrime as its only argument.
                            result = (BigInteger) method.invoke(publicKey, args);
                        } catch (InvocationTargetException invocationFailure) {
                            throw invocationFailure.getTargetException();
                        }
                        if (state == null) {
                            Object[] compareArgs = qe.a(ourGenerator);
                            Method compareMethod = qe.d(6186190041009875491L, key);
                            BigInteger current = result;
                            try {
                                // The Boolean from comparing the reduced value with ourGenerator
                                // becomes the flag that the final check tests.
                                flag = ((Boolean) compareMethod.invoke(current, compareArgs)).booleanValue() ? 1 : 0;
                                break checked;
                            } catch (InvocationTargetException invocationFailure) {
                                throw invocationFailure.getTargetException();
                            }
                        }
                        return result;
                    } catch (IllegalArgumentException caught) {
                        throw wrap(caught);
                    }
                }
                try {
                    throw wrap(pendingFailure);
                } catch (IllegalArgumentException caught) {
                    finalFailure = caught;
                }
                throw wrap(finalFailure);
            }
            try {
                // A zero flag rejects the key, whether it came from parity (non-null state) or
                // from the generator comparison.
                if (flag == 0) {
                    throw new IllegalArgumentException(lookupString(14755, 0x5b32e11837dfbb9dL ^ key));
                }
            } catch (IllegalArgumentException caught) {
                throw wrap(caught);
            }
            // The reduced value is only tested; the caller receives the original publicKey.
            result = publicKey;
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null if the constructor ran while KeyExchangeBase.getState() was non-null.
     */
    public BigInteger getPublicKey() {
        return publicKey;
    }

    public BigInteger getPrivateKey() {
        return privateKey;
    }

    /**
     * Returns its argument unchanged; callers throw the result.
     */
    private static IllegalArgumentException wrap(IllegalArgumentException exception) {
        return exception;
    }

    // Decodes modified UTF-8 bytes into a string
    private static String decodeUtf8(byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        for (int index = 0; index < length; index++) {
            int value;
            // Bytes below 0xC0 become chars directly, so a stray continuation byte from 0x80 to
            // 0xBF passes through as its Latin-1 value.
            if ((value = 0xff & bytes[index]) < 192) {
                chars[count++] = (char) value;
            } else if (value < 224) {
                char high = (char) ((char) (value & 0x1f) << 6);
                index++;
                // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29, which is 0xE9.
                char decoded = (char) (high | (char) (bytes[index] & 0x3f));
                chars[count++] = decoded;
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 0xf) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3f) << 6);
                index++;
                char decoded = (char) (middle | (char) (bytes[index] & 0x3f));
                chars[count++] = decoded;
            }
        }
        // count never exceeds the byte length, so the array is large enough and only the filled
        // part is returned.
        return new String(chars, 0, count);
    }

    // Decrypts and caches the string table entry selected by the id and key
    private static String lookupString(int id, long key) {
        try {
            // The id, the low 15 bits of the key and a mask are xored together, and the result
            // must fall in 0 to 4, the table size.
            int index = id ^ (int) (key & 0x7fffL) ^ 0x5788;
            if (ourStrings[index] == null) {
                Object[] config;
                try {
                    // Cipher objects hold state between init and doFinal, so each thread id gets
                    // its own cipher, key factory and IV, created once and reused.
                    Long threadId = Thread.currentThread().getId();
                    config = (Object[]) ourCiphers.get(threadId);
                    if (config == null) {
                        config = new Object[3];
                        config[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        config[1] = SecretKeyFactory.getInstance("DES");
                        config[2] = new IvParameterSpec(new byte[8]);
                        ourCiphers.put(threadId, config);
                    }
                } catch (Exception exception) {
                    // Setup failures are wrapped unchecked with an empty message.
                    throw new RuntimeException("", exception);
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (int) (key >>> 56);
                for (int position = 1; position < 8; position++) {
                    keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) config[1]).generateSecret(spec);
                ((Cipher) config[0]).init(2, secretKey, (IvParameterSpec) config[2]);
                // Each entry is decrypted with a DES key built from the caller's key, so a wrong
                // key yields a padding error or different text rather than the cached value.
                byte[] bytes = ourEncryptedStrings[index].getBytes("ISO-8859-1");
                ourStrings[index] = decodeUtf8(((Cipher) config[0]).doFinal(bytes));
            }
            return ourStrings[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape undeclared. The RuntimeException
        // return type lets callers write throw sneakyThrow(x), which ends the path for the
        // compiler.
        throw (T) thrown;
    }
}
