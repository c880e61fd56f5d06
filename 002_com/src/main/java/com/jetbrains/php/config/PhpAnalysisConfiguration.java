package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

/**
 * A project's settings of code analysis: how many levels of calls the exception analysis follows (one), and whether it
 * skips constructors called with constant arguments only (it does).
 */
public final class PhpAnalysisConfiguration {
  private final SimpleModificationTracker myTreeAnalysisDepthTracker = new SimpleModificationTracker();
  private final int myCallTreeAnalysisDepth = 1;
  private final boolean mySkipConstantParams = true;

  public static PhpAnalysisConfiguration getInstance(Project project) {
    return project.getService(PhpAnalysisConfiguration.class);
  }

  public int getCallTreeAnalysisDepth() {
    return myCallTreeAnalysisDepth;
  }

  /** What results worked out for the depth depend on; the depth is kept as it is, so it doesn't move. */
  public ModificationTracker getTreeAnalysisDepthModificationTracker() {
    return myTreeAnalysisDepthTracker;
  }

  public boolean getSkipConstantParams() {
    return mySkipConstantParams;
  }
}
