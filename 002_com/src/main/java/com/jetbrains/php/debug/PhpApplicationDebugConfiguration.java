package com.jetbrains.php.debug;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * The debugger settings shared by all projects.
 */
public final class PhpApplicationDebugConfiguration {
  private final State myState = new State();

  @NotNull
  public static PhpApplicationDebugConfiguration getInstance() {
    return ApplicationManager.getApplication().getService(PhpApplicationDebugConfiguration.class);
  }

  @NotNull
  public State getState() {
    return myState;
  }

  public static final class State {
    /**
     * Whether Xdebug is asked to report where it resolves each breakpoint (its resolved_breakpoints feature).
     */
    private final boolean myXdebugResolveBreakpoints = true;

    public boolean isXdebugResolveBreakpoints() {
      return myXdebugResolveBreakpoints;
    }
  }
}
