package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.nio.charset.Charset;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs commands on the machine of a remote interpreter, over the connection its kind uses.
 */
public abstract class PhpRemoteProcessRunner {
  /**
   * Runs the command to its end.
   */
  @NotNull
  public abstract ProcessOutput getProcessOutput(@NotNull Project project,
                                                 @NotNull PhpRemoteSdkAdditionalData data,
                                                 @NotNull GeneralCommandLine commandLine,
                                                 @NotNull String title,
                                                 @Nullable JComponent ownerComponent) throws ExecutionException, InterruptedException;

  /**
   * Starts the command for a run that the user watches.
   */
  @NotNull
  public abstract Process getRemoteProcess(@NotNull Project project,
                                           @NotNull PhpRemoteSdkAdditionalData data,
                                           @NotNull GeneralCommandLine commandLine,
                                           PathMappingSettings.PathMapping @NotNull ... additionalMappings)
    throws ExecutionException, InterruptedException;

  /**
   * Starts the command of a tool that runs in the background.
   */
  @NotNull
  public abstract Process getRemoteBackgroundProcess(@NotNull Project project,
                                                     @NotNull PhpRemoteSdkAdditionalData data,
                                                     @NotNull GeneralCommandLine commandLine,
                                                     PathMappingSettings.PathMapping @NotNull ... additionalMappings)
    throws ExecutionException, InterruptedException;

  /**
   * Starts the command without bringing the helper scripts to the machine first.
   */
  @NotNull
  public abstract Process startRemoteProcessWithoutHelpers(@NotNull Project project,
                                                           @NotNull PhpRemoteSdkAdditionalData data,
                                                           @NotNull GeneralCommandLine commandLine)
    throws ExecutionException, InterruptedException;

  /**
   * A handler of the started process, whose output is read in the charset.
   */
  @NotNull
  public ProcessHandler createRemoteProcessHandler(@NotNull Process process,
                                                   @NotNull String commandLine,
                                                   @NotNull Charset charset,
                                                   @NotNull PhpRemoteSdkAdditionalData data,
                                                   boolean verbose) {
    return new OSProcessHandler(process, commandLine, charset);
  }

  public boolean canRunBackgroundProcess(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data) {
    return true;
  }
}
