package com.intellij.database.dialects.mssql.ssrp;

import org.jetbrains.annotations.NotNull;

/**
 * What the SQL Server Resolution Protocol (SSRP) of the SQL Server Browser service shares.
 */
public final class SsrpConstants {
  private SsrpConstants() {
  }

  /**
   * A reply that does not read as SSRP.
   */
  public static class SsrpException extends Exception {
    public SsrpException(@NotNull String message) {
      super(message);
    }
  }
}
