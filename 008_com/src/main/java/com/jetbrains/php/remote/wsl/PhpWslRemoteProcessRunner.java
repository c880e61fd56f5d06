/*
 * Runs commands inside a WSL distribution by wrapping each command line with the distribution's
 * wsl.exe launcher and starting it on this machine. getInstance fixes the distribution from the
 * interpreter's data when it builds the runner. The three process getters return the started
 * process as it is. getProcessOutput instead runs the command to its end: it drains stderr on a
 * background task while it feeds stdout line by line to a PhpWslListener, then passes the listener
 * the whole stderr and the exit code, and returns the output the listener collected.
 */
package com.jetbrains.php.remote.wsl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.remote.PhpRemoteProcessRunner;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs commands in the WSL distribution of an interpreter, through wsl.exe on this machine.
 */
public class PhpWslRemoteProcessRunner extends PhpRemoteProcessRunner {
  /**
   * The distribution that every command of this runner is wrapped for; it is set once and never
   * changed.
   */
  private final WSLDistribution myDistribution;

  private PhpWslRemoteProcessRunner(@NotNull WSLDistribution distribution) {
    myDistribution = distribution;
  }

  /**
   * Each call builds a new runner for the distribution named by the data's WSL credentials.
   */
  @NotNull
  public static PhpWslRemoteProcessRunner getInstance(@NotNull PhpRemoteSdkAdditionalData data) {
    return new PhpWslRemoteProcessRunner(PhpWslUtils.getWslDistribution(data));
  }

  /**
   * The command line that runs the given one in the distribution.
   */
  @NotNull
  public GeneralCommandLine toWslCommandLine(@NotNull GeneralCommandLine commandLine) {
    // For example, "/usr/bin/php -v" for distribution Ubuntu becomes wsl.exe --distribution Ubuntu
    // --exec /usr/bin/php -v.
    return myDistribution.createWslCommandLine(commandLine);
  }

  /**
   * Runs the command to its end; its output is read through the listener that drops what the WSL launcher adds.
   */
  @Override
  public @NotNull ProcessOutput getProcessOutput(@NotNull Project project,
                                                 @NotNull PhpRemoteSdkAdditionalData data,
                                                 @NotNull GeneralCommandLine commandLine,
                                                 @NotNull String title,
                                                 @Nullable JComponent ownerComponent) throws ExecutionException, InterruptedException {
    Process process = start(commandLine);
    // Only a pty command line carries a column count, and any other passes 0; the listener pads
    // stdout lines to this width, so 6 columns turn "ab" into "ab    ".
    int columns = commandLine instanceof PtyCommandLine ? ((PtyCommandLine)commandLine).getInitialColumns() : 0;
    PhpWslListener listener = new PhpWslListener(columns);
    // Stderr is drained on another thread while stdout is read here, so a process that fills its
    // error pipe can't stall the loop.
    CompletableFuture<String> stderr = CompletableFuture.supplyAsync(() -> read(new BufferedReader(
      new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))));
    try (BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line = stdout.readLine(); line != null; line = stdout.readLine()) {
        // readLine strips the line ending, so "\n" is put back, and a last line that had none
        // gains one too.
        listener.onTextAvailable(new ProcessEvent(line + "\n"), ProcessOutputTypes.STDOUT);
      }
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
    // join waits until stderr is fully read; it reaches the listener as one chunk, after all of
    // stdout.
    listener.onTextAvailable(new ProcessEvent(stderr.join()), ProcessOutputTypes.STDERR);
    // The exit code is awaited only after both streams are drained.
    listener.processTerminated(new ProcessEvent("", process.waitFor()));
    return listener.getOutput();
  }

  /**
   * Joins the lines and ends each with '\n'; an empty stream gives an empty string.
   */
  private static String read(BufferedReader reader) {
    StringBuilder text = new StringBuilder();
    reader.lines().forEach(line -> text.append(line).append('\n'));
    return text.toString();
  }

  /**
   * All three process getters ignore the project, the data and any extra path mappings, and start
   * the command through start.
   */
  @Override
  public @NotNull Process getRemoteProcess(@NotNull Project project,
                                           @NotNull PhpRemoteSdkAdditionalData data,
                                           @NotNull GeneralCommandLine commandLine,
                                           PathMappingSettings.PathMapping @NotNull ... additionalMappings) throws ExecutionException {
    return start(commandLine);
  }

  @Override
  public @NotNull Process getRemoteBackgroundProcess(@NotNull Project project,
                                                     @NotNull PhpRemoteSdkAdditionalData data,
                                                     @NotNull GeneralCommandLine commandLine,
                                                     PathMappingSettings.PathMapping @NotNull ... additionalMappings) throws ExecutionException {
    return start(commandLine);
  }

  @Override
  public @NotNull Process startRemoteProcessWithoutHelpers(@NotNull Project project,
                                                           @NotNull PhpRemoteSdkAdditionalData data,
                                                           @NotNull GeneralCommandLine commandLine) throws ExecutionException {
    return start(commandLine);
  }

  /**
   * An IOException from starting wsl.exe becomes an ExecutionException that keeps its message.
   */
  private Process start(GeneralCommandLine commandLine) throws ExecutionException {
    try {
      return toWslCommandLine(commandLine).createProcess();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }
}
