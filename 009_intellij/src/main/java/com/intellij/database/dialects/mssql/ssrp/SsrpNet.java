package com.intellij.database.dialects.mssql.ssrp;

import java.net.InetAddress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SQL Server Browser's replies over the network.
 */
public final class SsrpNet {
  private SsrpNet() {
  }

  /**
   * One reply: its text, and the host name and address it came from.
   */
  public static final class Response {
    public final String response;
    public final String host;
    public final InetAddress addr;

    public Response(@NotNull String response, @Nullable String host, @Nullable InetAddress addr) {
      this.response = response;
      this.host = host;
      this.addr = addr;
    }
  }
}
