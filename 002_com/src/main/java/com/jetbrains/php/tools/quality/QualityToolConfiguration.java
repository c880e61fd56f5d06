package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One setup of a quality tool: where it is, how long it may run and how many messages of a file are shown. A local one
 * runs on this machine; one bound to an interpreter names it.
 */
public interface QualityToolConfiguration extends Comparable<QualityToolConfiguration> {
  String getToolPath();

  void setToolPath(String toolPath);

  int getMaxMessagesPerFile();

  void setMaxMessagesPerFile(int maxMessagesPerFile);

  /**
   * In milliseconds.
   */
  int getTimeout();

  void setTimeout(int timeout);

  @NotNull
  String getPresentableName(@Nullable Project project);

  @NotNull
  String getId();

  @Nullable
  String getInterpreterId();

  default boolean isLocal() {
    return getInterpreterId() == null;
  }

  /**
   * Kept with the project rather than the application: the local setup, and those of the project's interpreters.
   */
  default boolean isProjectLevel() {
    return isLocal();
  }

  /**
   * The form a path is stored in: with '/' separators.
   */
  @Nullable
  default String serialize(@Nullable String path) {
    return path == null ? null : FileUtil.toSystemIndependentName(path);
  }

  @NotNull
  default String deserialize(@Nullable String path) {
    return path == null ? "" : FileUtil.toSystemDependentName(path);
  }
}
