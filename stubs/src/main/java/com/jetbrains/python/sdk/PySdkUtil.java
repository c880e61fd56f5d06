// Stand-in for the Python plug-in's SDK helpers: runs an interpreter's command line to its end, or until the timeout.
package com.jetbrains.python.sdk;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class PySdkUtil {
  private PySdkUtil() {
  }

  /** What the process printed and its exit code; one that can't start, or is stopped at the timeout, gives its reason on stderr and -1. */
  public static ProcessOutput getProcessOutput(GeneralCommandLine commandLine, String homePath, Map<String, String> env, int timeout) {
    try {
      Process process = commandLine.withWorkDirectory(homePath).withEnvironment(env).createProcess();
      process.getOutputStream().close();
      CompletableFuture<String> stdout = read(process.getInputStream());
      CompletableFuture<String> stderr = read(process.getErrorStream());
      if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
        process.destroyForcibly();
        return new ProcessOutput(stdout.join(), "Timed out after " + timeout + " ms: " + commandLine, -1);
      }
      return new ProcessOutput(stdout.join(), stderr.join(), process.exitValue());
    }
    catch (IOException | InterruptedException e) {
      return new ProcessOutput("", String.valueOf(e.getMessage()), -1);
    }
  }

  private static CompletableFuture<String> read(InputStream in) {
    return CompletableFuture.supplyAsync(() -> {
      try {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      catch (IOException e) {
        return "";
      }
    });
  }
}
