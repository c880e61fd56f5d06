/*
 * Gives the shared debugger commands their Xdebug form through one shared instance; step out sends
 * step_out on the connection.
 */
package com.jetbrains.php.debug.xdebug.debugger;

import com.jetbrains.php.debug.common.PhpDebugDriver;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.xdebug.connection.XdebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StepOutRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Xdebug's commands, in DBGP.
 */
public final class XdebugDriver implements PhpDebugDriver {
  public static final XdebugDriver INSTANCE = new XdebugDriver();

  private XdebugDriver() {
  }

  /**
   * No reply handler is passed; a connection that is not an XdebugConnection fails the cast with a
   * ClassCastException.
   */
  @Override
  public void stepOut(@NotNull PhpDebugConnection<?, ?> connection) {
    ((XdebugConnection)connection).send(new StepOutRequest(), null);
  }
}
