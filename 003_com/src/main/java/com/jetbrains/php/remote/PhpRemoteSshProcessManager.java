/*
 * Supplies the SSH-specific pieces that the remote-process code asks a manager for, for
 * interpreter data whose credentials produce SSH credentials. Process running comes from one
 * shared runner instance, and helper handling comes from a new helpers manager for each data
 * object. Coverage is refused with an ExecutionException. The file transfer writes content into a
 * local temporary directory and uploads it through PhpRemoteTransfer over SFTP; a later delete
 * runs rm -rf on the remote folder using the same credentials. The host is read from the resolved
 * credentials, and paths are escaped by doubling their backslashes.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.intellij.util.PathUtil;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.debug.PhpDebugErrorDetector;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.remotesdk.SshCredentialsUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles interpreters whose connection type connects over SSH.
 */
public class PhpRemoteSshProcessManager extends PhpRemoteProcessManager {
  @Override
  public boolean accepts(@NotNull PhpRemoteSdkAdditionalData data) {
    return SshCredentialsUtil.producesSshSdkCredentials(data);
  }

  @Override
  public @NotNull PhpRemoteProcessRunner getRemoteProcessRunner(@NotNull PhpRemoteSdkAdditionalData data) {
    // Every SSH interpreter gets the same runner instance; the data is not passed on to it.
    return PhpRemoteSshProcessRunner.getInstance();
  }

  @Override
  public @NotNull PhpSdkHelpersManager getSdkHelpersManager(@NotNull PhpRemoteSdkAdditionalData data) {
    // A new helpers manager is built on each call, bound to this data.
    return new PhpRemoteSshHelpersManager(data);
  }

  @Override
  public @NotNull PhpCoverageResultManager getCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException {
    // Callers get this exception instead of a manager, so any coverage run on these interpreters
    // fails with this message.
    throw new ExecutionException("Code coverage is not collected on interpreters reached over SSH");
  }

  /**
   * Writes the file here and copies it to the folder of that name under /tmp of the remote host; delete removes that
   * folder there, at once.
   */
  @Override
  public @NotNull PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpRemoteSdkAdditionalData data) {
    // Until createFile has run, myRemoteDir is null and delete does nothing. Each createFile
    // overwrites it, so delete removes only the folder of the last file created through this
    // object.
    return new PhpSdkFileTransfer() {
      private String myRemoteDir;

      @Override
      public @NotNull String createFile(@NotNull Project project, @NotNull String path, @NotNull String content, @NotNull String tmpDirName,
                                        int timeout) throws ExecutionException, IOException {
        // Files.createTempDirectory uses tmpDirName only as a prefix and adds random characters,
        // so the local folder name differs from the remote one. Only the last segment of path is
        // kept: for example, "a/b/helper.php" gives helper.php.
        Path local = Files.createTempDirectory(tmpDirName).resolve(PathUtil.getFileName(path));
        Files.writeString(local, content);
        // The remote folder is recorded before the upload starts, so delete still targets it when
        // the upload throws.
        myRemoteDir = "/tmp/" + tmpDirName;
        String remote = myRemoteDir + "/" + local.getFileName();
        try {
          // PhpRemoteTransfer creates /tmp/<tmpDirName> itself, because it makes the parent folder
          // of each remote path before the put.
          new PhpRemoteTransfer(project, null, data.getRemoteSdkCredentials(project, false))
            .uploadToRemote(Collections.singletonList(new PathMapping(local.toString(), remote)));
        }
        finally {
          // The file has to go before its folder, because Files.delete refuses a directory that
          // isn't empty. Both are removed whether or not the upload succeeded.
          Files.delete(local);
          Files.delete(local.getParent());
        }
        // For example, tmpDirName "phpinfo" and path "x/info.php" give "/tmp/phpinfo/info.php".
        return remote;
      }

      @Override
      public void delete(@NotNull Project project, int timeout, boolean async) throws ExecutionException {
        // Nothing was uploaded through this object, so there is nothing to remove.
        if (myRemoteDir == null) return;
        // Runs on the remote host with the interpreter's credentials and removes the folder
        // together with the uploaded file inside it.
        RemoteSdkUtil.getProcessOutput(project, data.getRemoteSdkCredentials(project, false),
                                       new GeneralCommandLine("rm", "-rf", myRemoteDir));
      }
    };
  }

  @Override
  public @Nullable PhpDebugErrorDetector newErrorDetector(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data) {
    // No error detector is offered for SSH interpreters, so callers must handle null.
    return null;
  }

  /**
   * An interpreter reached over SSH sets no properties of its own.
   */
  @Override
  public @NotNull Map<String, String> getSdkProperties(@NotNull PhpRemoteSdkAdditionalData data) {
    return Collections.emptyMap();
  }

  @Override
  public @NotNull String getRemoteHost(@NotNull Project project, @NotNull String interpreterName, @NotNull PhpRemoteSdkAdditionalData data)
    throws ExecutionException {
    // The host comes from credentials resolved on each call; for an SSH-configuration connection
    // it is the host that configuration names.
    return data.getRemoteSdkCredentials(project, false).getHost();
  }

  @Override
  public @NotNull String escape(@NotNull String path) {
    // Each backslash is doubled: for example, \App\Kernel becomes \\App\\Kernel, which is what the
    // manager test expects for a class-name argument.
    return StringUtil.escapeBackSlashes(path);
  }
}
