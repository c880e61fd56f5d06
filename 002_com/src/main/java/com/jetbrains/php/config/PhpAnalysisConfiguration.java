package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.Collections;
import java.util.List;

/**
 * A project's settings of code analysis: how many levels of calls the exception analysis follows (one), whether it
 * skips constructors called with constant arguments only (it does), and the exceptions that needn't be caught or
 * documented (none).
 */
public final class PhpAnalysisConfiguration {
  private final SimpleModificationTracker myTreeAnalysisDepthTracker = new SimpleModificationTracker();
  private final int myCallTreeAnalysisDepth = 1;
  private final boolean mySkipConstantParams = true;
  private final List<String> myUncheckedExceptions = Collections.emptyList();

  public static PhpAnalysisConfiguration getInstance(Project project) {
    return project.getService(PhpAnalysisConfiguration.class);
  }

  public int getCallTreeAnalysisDepth() {
    return myCallTreeAnalysisDepth;
  }

  /**
   * What results worked out for the depth depend on; the depth is kept as it is, so it doesn't move.
   */
  public ModificationTracker getTreeAnalysisDepthModificationTracker() {
    return myTreeAnalysisDepthTracker;
  }

  public boolean getSkipConstantParams() {
    return mySkipConstantParams;
  }

  /**
   * The classes of the exceptions that needn't be caught or documented, their subclasses too.
   */
  public List<String> getUncheckedExceptions() {
    return myUncheckedExceptions;
  }
}
