/*
 * A project service that holds one State, whose list of skipped functions is only ever replaced as
 * a whole, never edited in place.
 */
package com.jetbrains.php.debug.stepFilters;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The step filters of a project: the functions that stepping into does not stop in.
 */
public final class PhpStepFiltersConfiguration {
  private final State myState = new State();

  @NotNull
  public static PhpStepFiltersConfiguration getInstance(@NotNull Project project) {
    return project.getService(PhpStepFiltersConfiguration.class);
  }

  @NotNull
  public State getState() {
    return myState;
  }

  public static final class State {
    /**
     * Because the field is volatile and the list immutable, a reader on any thread sees the whole
     * old list or the whole new one. List.copyOf also throws on null elements and keeps the stored
     * list apart from the caller's.
     */
    private volatile List<String> mySkippedFunctions = Collections.emptyList();

    @NotNull
    public List<String> getSkippedFunctions() {
      return mySkippedFunctions;
    }

    public void setSkippedFunctions(@NotNull List<String> functions) {
      mySkippedFunctions = List.copyOf(functions);
    }
  }
}
