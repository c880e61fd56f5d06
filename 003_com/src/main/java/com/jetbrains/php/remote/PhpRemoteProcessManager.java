/*
 * Serves as the per-connection-kind entry point for remote interpreters. getInstance walks the
 * implementations registered under EP_NAME and answers the first one whose accepts matches the
 * interpreter data. The factory methods on that manager then supply the runner, helpers manager,
 * coverage manager, file transfer, error detector and properties for the same data. If no manager
 * accepts, getInstance throws an ExecutionException that names the connection type.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.debug.PhpDebugErrorDetector;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What remote interpreters of one connection kind (SSH, WSL …) run commands with; registered for each kind.
 */
public abstract class PhpRemoteProcessManager {
  /**
   * Each connection kind registers its manager under this extension point.
   */
  public static final ExtensionPointName<PhpRemoteProcessManager> EP_NAME = ExtensionPointName.create("com.jetbrains.php.remoteProcessManager");

  /**
   * The registered manager of the interpreter's connection kind.
   */
  @NotNull
  public static PhpRemoteProcessManager getInstance(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException {
    // When several managers accept the same data, registration order decides, because the first
    // match wins.
    for (PhpRemoteProcessManager manager : EP_NAME.getExtensionList()) {
      if (manager.accepts(data)) return manager;
    }
    // This is reached only when no registered manager accepts the data; the message names the
    // data's connection type.
    throw new ExecutionException("No PHP remote interpreter support for " + data.getRemoteConnectionType().getName() + " connections");
  }

  /**
   * getInstance relies on this to pick the manager, so it should be true only for this manager's
   * own connection kind.
   */
  public abstract boolean accepts(@NotNull PhpRemoteSdkAdditionalData data);

  @NotNull
  public abstract PhpRemoteProcessRunner getRemoteProcessRunner(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException;

  @NotNull
  public abstract PhpSdkHelpersManager getSdkHelpersManager(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException;

  @NotNull
  public abstract PhpCoverageResultManager getCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException;

  @NotNull
  public abstract PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException;

  /**
   * Unlike the other factories, this one may answer null, so callers must handle having no
   * detector.
   */
  @Nullable
  public abstract PhpDebugErrorDetector newErrorDetector(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data)
    throws ExecutionException;

  /**
   * These are properties of the interpreter's SDK as read over this connection kind.
   */
  @NotNull
  public abstract Map<String, String> getSdkProperties(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException;

  /**
   * The host the interpreter's machine is reached at, e.g. for the debugger to connect back to.
   */
  @NotNull
  public abstract String getRemoteHost(@NotNull Project project, @NotNull String interpreterName, @NotNull PhpRemoteSdkAdditionalData data)
    throws ExecutionException;

  /**
   * A command argument escaped for the interpreter's shell.
   */
  @NotNull
  public abstract String escape(@NotNull String path) throws ExecutionException;
}
