package com.jetbrains.php;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the version of a PHP test framework from what its executable prints for --version.
 */
public abstract class PhpTestFrameworkVersionDetector<T> {
  @NotNull
  protected abstract String getPresentableName();

  /**
   * The title of the progress while the version is asked for.
   */
  @NotNull
  protected abstract String getTitle();

  @NotNull
  protected abstract T parse(@Nullable String output) throws ExecutionException;

  /**
   * Adds --version to the command that runs the framework, runs it on its interpreter and reads the version it prints.
   */
  @NotNull
  public T getVersion(@NotNull Project project, @NotNull PhpCommandSettings command) throws ExecutionException {
    command.addArgument("--version");
    GeneralCommandLine commandLine = command.createGeneralCommandLine();
    PhpSdkAdditionalData data = command.getAdditionalData();
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    ProcessOutput output;
    try {
      output = command.isRemote() && manager != null && data != null
               ? manager.getProcessOutput(project, data, commandLine, getTitle(), null)
               : ExecUtil.execAndGetOutput(commandLine);
    }
    catch (IOException | InterruptedException e) {
      throw new ExecutionException("Can not run " + getPresentableName() + ": " + e.getMessage(), e);
    }
    if (output.getExitCode() != 0) {
      throw new ExecutionException(getPresentableName() + " exited with code " + output.getExitCode() + ": " + output.getStderr());
    }
    return parse(output.getStdout());
  }
}
