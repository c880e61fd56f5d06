/*
 * The application-wide service that holds the Zend Debugger servers; createConnection, given each
 * incoming socket, always throws, so no connection object is ever made.
 */
package com.jetbrains.php.debug.zend.connection;

import com.intellij.openapi.application.ApplicationManager;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.connection.PhpDebugServerConnectionManager;

import java.io.IOException;
import java.net.Socket;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the servers that the Zend Debugger connects to. Every connection is refused.
 */
public final class ZendDebuggerServerConnectionManager extends PhpDebugServerConnectionManager {
  @NotNull
  public static ZendDebuggerServerConnectionManager getInstance() {
    return ApplicationManager.getApplication().getService(ZendDebuggerServerConnectionManager.class);
  }

  @NotNull
  @Override
  protected PhpDebugConnection<?, ?> createConnection(@NotNull Socket socket) throws IOException {
    // Throwing IOException instead of returning a connection is how the refusal reaches the
    // caller.
    throw new IOException("the Zend Debugger protocol is not supported");
  }
}
