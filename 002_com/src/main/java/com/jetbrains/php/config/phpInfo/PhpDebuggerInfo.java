package com.jetbrains.php.config.phpInfo;

import org.jetbrains.annotations.NotNull;

/**
 * A debugger an interpreter has loaded, by the name it reports, e.g. "Xdebug".
 */
public class PhpDebuggerInfo {
  private final String myDebugger;

  public PhpDebuggerInfo(@NotNull String debugger) {
    myDebugger = debugger;
  }

  @NotNull
  public String getDebugger() {
    return myDebugger;
  }
}
