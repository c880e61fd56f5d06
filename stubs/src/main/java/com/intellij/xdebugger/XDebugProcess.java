// Stand-in for the host IDE's debug process: the engine side of a session, which the session's commands reach.
package com.intellij.xdebugger;

import com.intellij.xdebugger.frame.XSuspendContext;

public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(XDebugSession session) {
    mySession = session;
  }

  public final XDebugSession getSession() {
    return mySession;
  }

  public abstract void startStepOut(XSuspendContext context);

  /** Told once the session that this process debugs has started. */
  public void sessionInitialized() {
  }

  /** Told when the session ends. */
  public void stop() {
  }
}
