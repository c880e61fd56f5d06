package com.jetbrains.php.debug.common;

import com.jetbrains.php.debug.connection.PhpDebugConnection;

import org.jetbrains.annotations.NotNull;

/**
 * The commands of one debugger engine's protocol that a debug process gives.
 */
public interface PhpDebugDriver {
  /**
   * Runs the script on until the current function has returned to its caller.
   */
  void stepOut(@NotNull PhpDebugConnection<?, ?> connection);
}
