/*
 * Starts a Composer command line in a fixed working directory and streams its stdout and stderr
 * line by line to a listener on two reader threads. Meanwhile it polls every 100 ms, so cancelling
 * the progress indicator destroys the process. runCommand returns an ExecutionResult holding the
 * exit code, any exception from starting or interruption, and whether a cancel happened; isSuccess
 * combines the three. Every text and termination callback runs while holding the listener's lock,
 * so the two reader threads and the calling thread never call it at once. The termination event
 * comes only after both readers have drained their streams.
 */
package com.jetbrains.php.composer.actions;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.php.composer.execution.ComposerExecution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs Composer commands in a directory, handing what they print to a listener; cancelling the indicator stops a
 * running command.
 */
public class ComposerCommandRunner {
  private final ComposerExecution myExecution;
  private final String myWorkingDir;
  private final ProgressIndicator myIndicator;

  public ComposerCommandRunner(@NotNull ComposerExecution execution,
                               @NotNull Project project,
                               @NotNull String workingDir,
                               @NotNull ProgressIndicator indicator) {
    myExecution = execution;
    myWorkingDir = workingDir;
    myIndicator = indicator;
  }

  @NotNull
  public ExecutionResult runCommand(@NotNull List<String> command, @NotNull ProcessAdapter listener) {
    Process process;
    try {
      // An IOException here means the process never started, so there are no streams to read; the
      // result carries exit code -1 and the exception, and is not marked as cancelled.
      process = myExecution.createCommandLine(command).withWorkDirectory(myWorkingDir).createProcess();
    }
    catch (IOException e) {
      return new ExecutionResult(-1, e, false);
    }
    Thread stdout = copy(process.getInputStream(), ProcessOutputTypes.STDOUT, listener);
    Thread stderr = copy(process.getErrorStream(), ProcessOutputTypes.STDERR, listener);
    boolean cancelled = false;
    try {
      // Waiting with a timeout instead of blocking lets the loop check the indicator about ten
      // times a second. After a cancel, destroy and the blocking waitFor end the process, so the
      // next loop test returns true and the loop exits.
      while (!process.waitFor(100, TimeUnit.MILLISECONDS)) {
        if (myIndicator.isCanceled()) {
          cancelled = true;
          process.destroy();
          process.waitFor();
        }
      }
      // Joining both readers before reporting termination keeps every output line ahead of
      // processTerminated, so a capturing listener holds the full output once runCommand returns.
      stdout.join();
      stderr.join();
    }
    catch (InterruptedException e) {
      // Restoring the interrupt flag lets callers further up still see the interruption; the
      // result counts as cancelled and so is never a success.
      process.destroy();
      Thread.currentThread().interrupt();
      return new ExecutionResult(-1, e, true);
    }
    synchronized (listener) {
      listener.processTerminated(new ProcessEvent(null, process.exitValue()));
    }
    // A destroyed process still yields an exit value here, but the result is not a success because
    // cancelled is true.
    return new ExecutionResult(process.exitValue(), null, cancelled);
  }

  /**
   * Reads the stream as UTF-8 and re-adds the newline that readLine strips before handing each
   * line to the listener with the given output type. The thread ends at end of stream or on a read
   * error.
   */
  private static Thread copy(@NotNull InputStream stream, @NotNull Key outputType, @NotNull ProcessAdapter listener) {
    Thread thread = new Thread(() -> {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          synchronized (listener) {
            listener.onTextAvailable(new ProcessEvent(line + "\n"), outputType);
          }
        }
      }
      catch (IOException ignored) {
        // the process ended
      }
    }, "Composer " + outputType);
    thread.start();
    return thread;
  }

  public static class ExecutionResult {
    public final int myExitCode;
    @Nullable public final Exception myException;
    public final boolean myProgressIndicatorCancelled;

    ExecutionResult(int exitCode, @Nullable Exception exception, boolean progressIndicatorCancelled) {
      myExitCode = exitCode;
      myException = exception;
      myProgressIndicatorCancelled = progressIndicatorCancelled;
    }

    /**
     * All three conditions must hold; for example, exit code 0 after a cancel still counts as a
     * failure.
     */
    public boolean isSuccess() {
      return myException == null && !myProgressIndicatorCancelled && myExitCode == 0;
    }
  }
}
