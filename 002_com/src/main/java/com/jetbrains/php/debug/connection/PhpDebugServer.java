/*
 * The constructor binds the port at once, so a busy port fails there with an IOException before
 * any thread starts. One daemon thread accepts sockets, and each socket gets its own daemon thread
 * for the blocking init(), so a slow engine holds up no other connection. The session map is
 * concurrent because addSession runs on the caller's thread while connection threads read the map.
 */
package com.jetbrains.php.debug.connection;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Listens on a port for debugger engines. Each accepted connection is read up to the engine's first message, then
 * handed to the connection manager of the session it names; one that no session waits for is closed.
 */
public final class PhpDebugServer {
  private static final Logger LOG = Logger.getInstance(PhpDebugServer.class);

  private final ServerSocket myServerSocket;
  private final PhpDebugServerConnectionManager myConnectionManager;
  private final Map<String, PhpDebugConnectionManager> mySessions = new ConcurrentHashMap<>();

  PhpDebugServer(int port, @NotNull PhpDebugServerConnectionManager connectionManager) throws IOException {
    // With port 0 the system picks a free port, which getPort then reports.
    myServerSocket = new ServerSocket(port);
    myConnectionManager = connectionManager;
    Thread thread = new Thread(this::acceptConnections, "PHP debug server on port " + getPort());
    thread.setDaemon(true);
    thread.start();
  }

  public int getPort() {
    return myServerSocket.getLocalPort();
  }

  /**
   * Hands the connections that name the session to its manager.
   */
  public void addSession(@NotNull String sessionId, @NotNull PhpDebugConnectionManager manager) {
    mySessions.put(sessionId, manager);
  }

  public void stop() {
    try {
      myServerSocket.close();
    }
    catch (IOException e) {
      LOG.debug("stopping the debug server", e);
    }
  }

  public boolean isStopped() {
    return myServerSocket.isClosed();
  }

  private void acceptConnections() {
    // The loop ends when stop() has closed the socket.
    while (!myServerSocket.isClosed()) {
      try {
        Socket socket = myServerSocket.accept();
        Thread thread = new Thread(() -> takeConnection(socket), "PHP debug connection on port " + getPort());
        thread.setDaemon(true);
        thread.start();
      }
      catch (IOException e) {
        // After stop(), accept() throws because the socket is closed; this check tells that
        // expected end from a real failure, and only a real failure is logged.
        if (!myServerSocket.isClosed()) {
          LOG.warn("the debug server stopped accepting connections", e);
        }
        return;
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void takeConnection(@NotNull Socket socket) {
    try {
      PhpDebugConnection<?, ?> connection = myConnectionManager.createConnection(socket);
      connection.init();
      // This is null for a session id that no addSession call has registered, and the socket is
      // then closed below.
      PhpDebugConnectionManager manager = mySessions.get(connection.getSessionId());
      if (manager != null) {
        manager.connectionEstablished(connection);
        // Returning here keeps the socket open, because the session's connection now reads and
        // writes it.
        return;
      }
      LOG.warn("no debug session waits for '" + connection.getSessionId() + "'");
    }
    catch (IOException e) {
      LOG.warn("a debugger engine's connection failed", e);
    }
    // This runs when no session matched or when creating or initializing the connection threw an
    // IOException; closing the socket drops the engine's connection.
    try {
      socket.close();
    }
    catch (IOException e) {
      LOG.debug("closing a refused connection", e);
    }
  }
}
