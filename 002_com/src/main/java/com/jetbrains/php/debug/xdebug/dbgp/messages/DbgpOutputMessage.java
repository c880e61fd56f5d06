package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.connection.PhpDebugConnection;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * A command to the engine, written as one line without its terminating zero byte.
 */
public interface DbgpOutputMessage extends PhpDebugConnection.OutputMessage {
  void serialize(@NotNull Writer writer) throws IOException;
}
