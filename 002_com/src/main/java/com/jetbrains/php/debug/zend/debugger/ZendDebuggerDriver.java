package com.jetbrains.php.debug.zend.debugger;

import com.jetbrains.php.debug.common.PhpDebugDriver;
import com.jetbrains.php.debug.connection.PhpDebugConnection;

import org.jetbrains.annotations.NotNull;

/**
 * The Zend Debugger's commands. No Zend Debugger connection is ever made (see ZendDebuggerServerConnectionManager), so
 * there is none to give them to.
 */
public final class ZendDebuggerDriver implements PhpDebugDriver {
  public static final ZendDebuggerDriver INSTANCE = new ZendDebuggerDriver();

  private ZendDebuggerDriver() {
  }

  @Override
  public void stepOut(@NotNull PhpDebugConnection<?, ?> connection) {
    throw new UnsupportedOperationException("the Zend Debugger protocol is not supported");
  }
}
