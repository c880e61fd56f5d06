package com.jetbrains.php.debug.xdebug.dbgp.model;

import org.jetbrains.annotations.NotNull;

/**
 * One frame of the script's stack.
 */
public class DbgpStackFrame {
  private final String myFunctionName;

  public DbgpStackFrame(@NotNull String functionName) {
    myFunctionName = functionName;
  }

  /**
   * The function the frame runs, as the engine names it ("{main}" for the script's own code).
   */
  @NotNull
  public String getFunctionName() {
    return myFunctionName;
  }
}
