// Stand-in for the host IDE's process runner: runs a command line to its end and collects its output.
package com.intellij.execution.util;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/**
 * Runs the command to its end, reading stderr alongside; unlike the IDE's ExecUtil, failures throw
 * IOException, not ExecutionException.
 */
public final class ExecUtil {
  private ExecUtil() {
  }

  public static ProcessOutput execAndGetOutput(GeneralCommandLine commandLine) throws IOException {
    Process process = commandLine.createProcess();
    process.getOutputStream().close();
    CompletableFuture<byte[]> stderr = CompletableFuture.supplyAsync(() -> {
      try {
        return process.getErrorStream().readAllBytes();
      }
      catch (IOException e) {
        return new byte[0];
      }
    });
    String stdout = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    try {
      return new ProcessOutput(stdout, new String(stderr.join(), StandardCharsets.UTF_8), process.waitFor());
    }
    catch (InterruptedException e) {
      process.destroy();
      throw new IOException("interrupted while waiting for " + commandLine, e);
    }
  }
}
