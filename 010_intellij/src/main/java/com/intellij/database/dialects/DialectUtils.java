package com.intellij.database.dialects;

import java.util.HexFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers that dialects share.
 */
public final class DialectUtils {
  private DialectUtils() {
  }

  /**
   * Two upper-case hex digits a byte.
   */
  public static @NotNull String toHexString(byte @NotNull [] data) {
    return HexFormat.of().withUpperCase().formatHex(data);
  }
}
