package com.jetbrains.php.debug.connection;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the engine's messages from a connection, one a call, blocking until the next has arrived.
 */
public interface InputReader<I> {
  @NotNull
  I read() throws IOException;
}
