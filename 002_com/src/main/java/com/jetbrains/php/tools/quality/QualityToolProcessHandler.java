/*
 * Feeds a started process's output to a message processor on two daemon threads. One thread
 * collects error-stream lines into a list, and the other passes standard-output lines to the
 * processor as they arrive. Once standard output ends, the second thread waits for the first,
 * replays the collected errors if the processor wants them, then calls done and destroys the
 * handler through the superclass.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.execution.process.ProcessHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Hands each line that a running quality tool prints to its message processor (what it prints to its error stream after
 * the rest, where the processor reads that too), and ends when the tool's output does.
 */
public class QualityToolProcessHandler extends ProcessHandler {
  private final Process myProcess;

  public QualityToolProcessHandler(@NotNull Process process, @NotNull QualityToolMessageProcessor messageProcessor, @NotNull String commandLine) {
    myProcess = process;
    List<String> errors = new ArrayList<>();
    // The list is filled only by this thread and read by the other only after join.
    Thread errorReader = new Thread(() -> readLines(process.getErrorStream(), errors::add), "Errors of " + commandLine);
    errorReader.setDaemon(true);
    errorReader.start();
    Thread reader = new Thread(() -> {
      try {
        readLines(process.getInputStream(), messageProcessor::parseLine);
        // Without this join the error lines could still be arriving while they are replayed.
        errorReader.join();
        if (messageProcessor.processStdErrMessages()) errors.forEach(messageProcessor::parseLine);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      finally {
        // Sits in finally, so done runs even when reading a stream throws.
        messageProcessor.done();
        super.destroyProcess();
      }
    }, "Output of " + commandLine);
    reader.setDaemon(true);
    reader.start();
  }

  private static void readLines(@NotNull InputStream stream, @NotNull Consumer<String> lines) {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
      // The reader drops line breaks, so "\n" is added back to match what parseLine expects.
      reader.lines().forEach(line -> lines.accept(line + "\n"));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public void destroyProcess() {
    // Killing the process ends both streams, which lets the reader threads finish.
    myProcess.destroy();
    super.destroyProcess();
  }
}
