package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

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
}
