package com.jetbrains.php.debug.connection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The connections of one debug session, as the debug server hands them on; the session takes them in turn.
 */
public class PhpDebugConnectionManager<C extends PhpDebugConnection<?, ?>> {
  private final BlockingQueue<C> myConnections = new LinkedBlockingQueue<>();

  public void connectionEstablished(@NotNull C connection) {
    myConnections.add(connection);
  }

  /**
   * The next connection, or null when none has come within the time.
   */
  @Nullable
  public C waitForConnection(long timeout, @NotNull TimeUnit unit) throws InterruptedException {
    return myConnections.poll(timeout, unit);
  }
}
