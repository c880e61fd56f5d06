package com.jetbrains.php.debug.common;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.xdebug.actions.XdebugAddMethodToSkipListAction;
import com.jetbrains.php.debug.xdebug.connection.XdebugConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The debug process of a session over one engine's connection; its commands go through the engine's driver.
 */
public class PhpDebugProcess<C extends PhpDebugConnection<?, ?>> extends XDebugProcess {
  private final C myConnection;
  private final PhpDebugDriver myDriver;

  public PhpDebugProcess(@NotNull XDebugSession session, @NotNull C connection, @NotNull PhpDebugDriver driver) {
    super(session);
    myConnection = connection;
    myDriver = driver;
  }

  public C getConnection() {
    return myConnection;
  }

  @Override
  public void startStepOut(@Nullable XSuspendContext context) {
    myDriver.stepOut(myConnection);
  }

  /**
   * An Xdebug session's process is the one that the skip-list action works on while the session runs.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void sessionInitialized() {
    if (myConnection instanceof XdebugConnection) getSkipListAction().setProcess((PhpDebugProcess<XdebugConnection>)this);
  }

  @Override
  public void stop() {
    XdebugAddMethodToSkipListAction action = getSkipListAction();
    if (action.getProcess() == this) action.setProcess(null);
  }

  @NotNull
  private static XdebugAddMethodToSkipListAction getSkipListAction() {
    return (XdebugAddMethodToSkipListAction)ActionManager.getInstance().getAction(XdebugAddMethodToSkipListAction.ID);
  }

  public interface InitializeCallback {
    /**
     * The script stands at its first line; in JIT mode the engine was stopped already when it connected.
     */
    void initialized(boolean isJitMode);

    void errorOccurred(@NotNull String title, @NotNull String message);
  }

  public interface BooleanEvaluateCallback {
    void evaluated(boolean value);

    void errorOccurred();
  }

  public interface StringEvaluateCallback {
    void evaluated(@NotNull String value);

    void errorOccurred();
  }
}
