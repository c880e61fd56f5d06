/*
 * Checks how SsrpInfo merges SQL Server Resolution Protocol replies. Instances from one reply are
 * grouped under a single server, which can be looked up by server name without regard to case, by
 * the reply's host name, or by its sender's address. Later replies update that server in place.
 * Malformed replies throw SsrpException with a message that quotes the text.
 */
package com.intellij.database.dialects.mssql.ssrp;

import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SsrpInfoTest {
  @Test
  void mergesRepliesByServerNameIgnoringCase() throws Exception {
    SsrpInfo info = new SsrpInfo();
    // The reply holds two instance records, each a run of key;value pairs closed by ;;, and merge
    // returns one entry per record, both being the same server object.
    List<SsrpInfo.SsrpServer> servers = info.merge(new SsrpNet.Response(
      "ServerName;DB1;InstanceName;SQLEXPRESS;IsClustered;No;Version;15.0.2000.5;tcp;1433;;" +
      "ServerName;DB1;InstanceName;REPORTS;IsClustered;No;Version;15.0.2000.5;tcp;50100;;",
      "db1.example", InetAddress.getByName("127.0.0.1")));
    assertEquals(2, servers.size());
    SsrpInfo.SsrpServer server = info.getServer("db1");
    assertSame(server, servers.get(0));
    assertSame(server, servers.get(1));
    // Instances come back sorted by name, REPORTS before SQLEXPRESS, not in the order of the
    // reply.
    assertEquals(List.of("REPORTS", "SQLEXPRESS"), server.getInstances().stream().map(SsrpInfo.SsrpInstance::getName).toList());
    assertEquals("1433", server.getInstance("SQLEXPRESS").getAttribute(SsrpInfo.PORT));
    assertEquals("15.0.2000.5", server.getInstance("REPORTS").getAttribute(SsrpInfo.VERSION));
    assertSame(server, info.getServer("DB1.EXAMPLE"));
    assertSame(server, info.getServer("127.0.0.1"));

    // The lower-case server name matches the existing DB1, so the server keeps its first spelling
    // and takes the new port.
    info.merge("ServerName;db1;InstanceName;SQLEXPRESS;tcp;1500;;");
    assertEquals(1, info.getServers().size());
    assertEquals("DB1", server.getName());
    assertEquals("1500", server.getInstance("SQLEXPRESS").getAttribute(SsrpInfo.PORT));
  }

  @Test
  void malformedRepliesRaiseSsrpException() {
    SsrpInfo info = new SsrpInfo();
    Exception e = assertThrows(SsrpConstants.SsrpException.class, () -> info.merge("Server;DB1;InstanceName;A;;"));
    assertEquals("Expected ServerName in `Server;DB1;InstanceName;A;;;Server;DB1;InstanceName;A`", e.getMessage());
    e = assertThrows(SsrpConstants.SsrpException.class, () -> info.merge("ServerName;DB1;Instance;A;;"));
    assertEquals("Expected InstanceName in `ServerName;DB1;Instance;A`", e.getMessage());
  }
}
