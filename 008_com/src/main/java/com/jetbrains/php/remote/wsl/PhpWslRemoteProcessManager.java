/*
 * Provides the WSL-specific parts of PHP remote interpreter support. accepts admits only SDK data
 * whose connection type is the WSL credentials type, and the factory methods then build a runner,
 * a helpers manager, a coverage manager and a file transfer for that data. The file transfer
 * writes on the host through the local transfer and returns the WSL form of the written path. The
 * remote host is always loopback, no debug error detector is supplied, and SDK properties are
 * unsupported.
 */
package com.jetbrains.php.remote.wsl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.wsl.WSLCredentialsType;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.config.interpreters.PhpSdkLocalFileTransfer;
import com.jetbrains.php.debug.PhpDebugErrorDetector;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.PhpRemoteProcessManager;
import com.jetbrains.php.remote.PhpRemoteProcessRunner;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpWslRemoteProcessManager extends PhpRemoteProcessManager {
  @Override
  public boolean accepts(@NotNull final PhpRemoteSdkAdditionalData data) {
    // Compares by identity against the shared credentials type instance.
    return WSLCredentialsType.getInstance() == data.getRemoteConnectionType();
  }

  @Override
  public @NotNull PhpRemoteProcessRunner getRemoteProcessRunner(@NotNull final PhpRemoteSdkAdditionalData data) {
    final PhpWslRemoteProcessRunner instance = PhpWslRemoteProcessRunner.getInstance(data);
    return instance;
  }

  @Override
  public @NotNull PhpSdkHelpersManager getSdkHelpersManager(@NotNull final PhpRemoteSdkAdditionalData data) {
    final PhpWslHelpersManager instance = PhpWslHelpersManager.getInstance(data);
    return instance;
  }

  @Override
  public @NotNull PhpCoverageResultManager getCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData data) {
    return new PhpWslCoverageResultsManager(data);
  }

  @Override
  public @NotNull PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpRemoteSdkAdditionalData data) {
    return new PhpSdkLocalFileTransfer() {

      // Resolved once when the transfer object is created and reused by every createFile call.
      private final WSLDistribution myWSLDistribution = PhpWslUtils.getWslDistribution(data);

      @Override
      public @NotNull String createFile(@NotNull Project project, @NotNull String path, @NotNull String content, @NotNull String tmpDirName,
                                        int timeout) throws ExecutionException, IOException {

        // The file is written by the local transfer first; the WSL path is then built from myFile.
        super.createFile(project, path, content, tmpDirName, timeout);

        // requireNonNull turns a failed path translation into a NullPointerException instead of
        // returning null from a @NotNull method.
        return Objects.requireNonNull(myWSLDistribution.getWslPath(myFile.getPath()));
      }
    };
  }

  @Override
  public @Nullable PhpDebugErrorDetector newErrorDetector(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data) {
    // Null means no debug error detector is used for WSL interpreters.
    return null;
  }

  @Override
  public @NotNull Map<String, String> getSdkProperties(@NotNull PhpRemoteSdkAdditionalData data) {
    // Any call fails with UnsupportedOperationException.
    throw new UnsupportedOperationException("This method should not been invoked");
  }

  @Override
  public @NotNull String getRemoteHost(@NotNull Project project, @NotNull String interpreterName, @NotNull PhpRemoteSdkAdditionalData data) {
    // The loopback address is returned whatever the project, interpreter name or data.
    return "127.0.0.1";
  }

  // backslashes are escaped twice
  @Override
  public @NotNull String escape(@NotNull String path) {
    // Each backslash becomes four: "a\b" turns into "a\\b" after the first pass and "a\\\\b" after
    // the second.
    return StringUtil.escapeBackSlashes(StringUtil.escapeBackSlashes(path));
  }
}
