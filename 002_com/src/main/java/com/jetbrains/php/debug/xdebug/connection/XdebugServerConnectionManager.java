/*
 * An application-wide service, so all projects share one Xdebug server for each port. The base
 * class starts the servers and calls createConnection for each accepted socket.
 */
package com.jetbrains.php.debug.xdebug.connection;

import com.intellij.openapi.application.ApplicationManager;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.connection.PhpDebugServerConnectionManager;

import java.io.IOException;
import java.net.Socket;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the servers that Xdebug connects to; each connection they accept is an XdebugConnection.
 */
public final class XdebugServerConnectionManager extends PhpDebugServerConnectionManager {
  @NotNull
  public static XdebugServerConnectionManager getInstance() {
    return ApplicationManager.getApplication().getService(XdebugServerConnectionManager.class);
  }

  @NotNull
  @Override
  protected PhpDebugConnection<?, ?> createConnection(@NotNull Socket socket) throws IOException {
    // Both streams come from the same socket, so closing either stream through the connection also
    // closes the socket.
    return new XdebugConnection(socket.getInputStream(), socket.getOutputStream());
  }
}
