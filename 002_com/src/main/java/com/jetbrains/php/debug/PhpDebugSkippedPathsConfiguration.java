/*
 * Project service whose State holds the skipped-file list. getState returns that one State object,
 * and callers replace the list as a whole through setSkippedFiles.
 */
package com.jetbrains.php.debug;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that the debugger steps over.
 */
public final class PhpDebugSkippedPathsConfiguration {
  private final State myState = new State();

  @NotNull
  public static PhpDebugSkippedPathsConfiguration getInstance(@NotNull Project project) {
    return project.getService(PhpDebugSkippedPathsConfiguration.class);
  }

  @NotNull
  public State getState() {
    return myState;
  }

  public static final class State {
    /**
     * Volatile, so a list set on one thread is seen by readers on others; it starts as an empty
     * immutable list.
     */
    private volatile List<String> mySkippedFiles = Collections.emptyList();

    @NotNull
    public List<String> getSkippedFiles() {
      return mySkippedFiles;
    }

    public void setSkippedFiles(@NotNull List<String> files) {
      // List.copyOf gives an unmodifiable copy, so later edits to the caller's list don't show
      // here; it throws on a null element.
      mySkippedFiles = List.copyOf(files);
    }
  }
}
