package com.jetbrains.php.debug.common;

import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.jetbrains.php.debug.connection.PhpDebugConnection;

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
