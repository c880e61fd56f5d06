package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where an interpreter finds the helper scripts of the PHP support, and bringing them there.
 */
public abstract class PhpSdkHelpersManager {
  /**
   * The path under which the interpreter sees the helper script.
   */
  @Nullable
  protected abstract String getHelperScript(@NotNull String scriptName) throws ExecutionException;

  /**
   * Brings the helper scripts where the interpreter sees them.
   */
  public abstract void update(@NotNull Project project, @Nullable JComponent parent) throws ExecutionException, InterruptedException;

  /**
   * The helpers manager of a remote interpreter, from the remote manager; null where there is none.
   */
  @Nullable
  public static PhpSdkHelpersManager getHelpersManager(@NotNull PhpSdkAdditionalData data) throws ExecutionException {
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    return manager == null ? null : manager.getHelpersManager(data);
  }
}
