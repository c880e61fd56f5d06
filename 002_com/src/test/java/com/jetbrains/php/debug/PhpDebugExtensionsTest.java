/*
 * Checks the debug extensions registered under "com.jetbrains.php.debugExtension". For Xdebug it
 * covers the environment and query that start a session. For the Zend Debugger it covers the ini
 * option, the connect-back query and environment, and a debug server that accepts a socket.
 */
package com.jetbrains.php.debug;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.debug.connection.PhpDebugServer;
import com.jetbrains.php.debug.xdebug.XdebugExtension;
import com.jetbrains.php.debug.zend.ZendDebuggerExtension;
import com.jetbrains.php.run.PhpConfigurationOption;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PhpDebugExtensionsTest {
  private static final ExtensionPointName<PhpDebugExtension> EXTENSIONS = ExtensionPointName.create("com.jetbrains.php.debugExtension");

  @Test
  void xdebugIsStartedForASessionByItsIdeKey(@TempDir Path dir) {
    Project project = ProjectManager.getInstance().openProject(dir);
    XdebugExtension xdebug = EXTENSIONS.findExtensionOrFail(XdebugExtension.class);
    // Session id "42" is expected as the idekey inside XDEBUG_CONFIG and as the value of
    // XDEBUG_SESSION_START in the query.
    assertEquals(Map.of("XDEBUG_CONFIG", "idekey=42"), xdebug.getDebugEnv(project, true, "42"));
    assertEquals("XDEBUG_SESSION_START=42", xdebug.getDebugQuery(project, true, "42").toString());
  }

  @Test
  void theZendDebuggerIsAskedToConnectBackToTheIdesPortAndItsServerListens(@TempDir Path dir) throws Exception {
    Project project = ProjectManager.getInstance().openProject(dir);
    ZendDebuggerExtension zend = EXTENSIONS.findExtensionOrFail(ZendDebuggerExtension.class);
    String host = InetAddress.getLoopbackAddress().getHostAddress();
    List<PhpConfigurationOption> options = zend.getDebugConfigurationsOptions(project, "remote");
    // The only expected option is zend_debugger.allow_hosts, set to the loopback address.
    assertEquals(List.of("zend_debugger.allow_hosts=" + host), options.stream().map(o -> o.getName() + "=" + o.getValue()).toList());

    // The query asks the engine to connect back to port 10137 on the loopback host with session id
    // 7. With true, the query ends with "&debug_stop=1". With false, the environment carries the
    // same query without it in QUERY_STRING.
    String query = "start_debug=1&send_sess_end=1&debug_start_session=1&debug_session_id=7&debug_port=10137&debug_host=" + host;
    assertEquals(query + "&debug_stop=1", zend.getDebugQuery(project, true, "7").toString());
    assertEquals(Map.of("QUERY_STRING", query), zend.getDebugEnv(project, false, "7"));

    int port;
    // Binding to port 0 yields a free port number, and the socket is closed so the debug server
    // can take that port.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    PhpDebugServer server = zend.startDebugServer(project, port);
    try (Socket engine = new Socket(InetAddress.getLoopbackAddress(), port)) {
      assertEquals(port, server.getPort());
      // Starting on the same port again must return the very same server.
      assertSame(server, zend.startDebugServer(project, port));
      // The server is expected to end the stream without sending a single byte.
      assertEquals(-1, engine.getInputStream().read());
    }
    finally {
      // Stopping in finally releases the port even when an assertion fails.
      server.stop();
    }
  }
}
