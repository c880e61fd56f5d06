package com.jetbrains.php.debug.connection;

import java.io.IOException;

/**
 * Writes the IDE's messages to a connection, each sent as soon as it is written.
 */
public interface OutputWriter<O> {
  void write(O output) throws IOException;
}
