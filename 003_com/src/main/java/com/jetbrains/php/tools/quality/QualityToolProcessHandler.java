package com.jetbrains.php.tools.quality;

import com.intellij.execution.process.ProcessHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Hands each line that a running quality tool prints to its message processor, and ends when the tool's output does.
 */
public class QualityToolProcessHandler extends ProcessHandler {
  private final Process myProcess;

  public QualityToolProcessHandler(@NotNull Process process, @NotNull QualityToolMessageProcessor messageProcessor, @NotNull String commandLine) {
    myProcess = process;
    Thread reader = new Thread(() -> {
      try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        output.lines().forEach(line -> messageProcessor.parseLine(line + "\n"));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      finally {
        messageProcessor.done();
        super.destroyProcess();
      }
    }, "Output of " + commandLine);
    reader.setDaemon(true);
    reader.start();
  }

  @Override
  public void destroyProcess() {
    myProcess.destroy();
    super.destroyProcess();
  }
}
