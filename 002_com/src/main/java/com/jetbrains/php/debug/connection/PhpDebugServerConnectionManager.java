package com.jetbrains.php.debug.connection;

import com.intellij.execution.ExecutionException;
import com.jetbrains.php.PhpBundle;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Starts one debugger engine's servers, one a port, and makes the engine's connections of the sockets they accept.
 */
public abstract class PhpDebugServerConnectionManager {
  private final Map<Integer, PhpDebugServer> myServers = new HashMap<>();

  /**
   * The server listening on the port: the one started before, while it runs, else a new one.
   */
  @NotNull
  public synchronized PhpDebugServer start(int port) throws ExecutionException {
    PhpDebugServer server = myServers.get(port);
    if (server == null || server.isStopped()) {
      try {
        server = new PhpDebugServer(port, this);
      }
      catch (IOException e) {
        throw new ExecutionException(PhpBundle.message("debug.error.cannot.listen.on.port", String.valueOf(port), e.getMessage()), e);
      }
      myServers.put(port, server);
    }
    return server;
  }

  @NotNull
  protected abstract PhpDebugConnection<?, ?> createConnection(@NotNull Socket socket) throws IOException;
}
