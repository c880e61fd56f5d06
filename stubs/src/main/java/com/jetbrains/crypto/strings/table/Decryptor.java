// Stand-in for the string-hiding runtime's decryptor: its key derivation is not rebuilt, so it decodes nothing and throws.
package com.jetbrains.crypto.strings.table;

import java.io.ByteArrayOutputStream;

public class Decryptor {
  public void decodeInto(char keyHigh, byte[] bytes, char keyMid, int offset, int length, ByteArrayOutputStream out, int keyLow) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }

  public byte[] convertText(String text, long key, int start, int end) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
