package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Puts files on this machine's disk, for interpreters that read it.
 */
public class PhpSdkLocalFileTransfer implements PhpSdkFileTransfer {
  /**
   * The file that createFile wrote last.
   */
  protected File myFile;

  @Override
  public @NotNull String createFile(@NotNull Project project, @NotNull String path, @NotNull String content, @NotNull String tmpDirName,
                                    int timeout) throws ExecutionException, IOException {
    myFile = Files.createTempDirectory(tmpDirName).resolve(PathUtil.getFileName(path)).toFile();
    Files.writeString(myFile.toPath(), content);
    return myFile.getPath();
  }

  /**
   * Deletes the file and its temporary directory at once: a local file is not deleted asynchronously.
   */
  @Override
  public void delete(@NotNull Project project, int timeout, boolean async) {
    if (myFile != null) FileUtil.delete(myFile.getParentFile());
  }
}
