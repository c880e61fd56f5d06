package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts a file where an interpreter can read it.
 */
public interface PhpSdkFileTransfer {
  /**
   * Writes the content to a file named as the one at the path, in a temporary directory of that name, where the
   * interpreter sees it; gives the path under which the interpreter reads it.
   */
  @NotNull
  String createFile(@NotNull Project project, @NotNull String path, @NotNull String content, @NotNull String tmpDirName, int timeout)
    throws ExecutionException, IOException;

  /**
   * Removes the file that createFile wrote, with its temporary directory.
   */
  void delete(@NotNull Project project, int timeout, boolean async) throws ExecutionException;

  /**
   * A transfer to the interpreter of the data: the remote manager's for a remote one, else to this machine's disk.
   */
  @NotNull
  static PhpSdkFileTransfer getSdkFileTransfer(@Nullable PhpSdkAdditionalData data) {
    PhpRemoteInterpreterManager manager = data == null ? null : PhpRemoteInterpreterManager.getInstance();
    PhpSdkFileTransfer remote = manager == null ? null : manager.getSdkFileTransfer(data);
    return remote != null ? remote : new PhpSdkLocalFileTransfer();
  }
}
