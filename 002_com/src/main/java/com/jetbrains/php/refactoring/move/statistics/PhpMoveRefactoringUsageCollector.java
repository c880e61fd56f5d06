package com.jetbrains.php.refactoring.move.statistics;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

/**
 * The usage statistics of the PHP move refactorings: an event for each one finished, in the log.
 */
public final class PhpMoveRefactoringUsageCollector {
  private static final Logger LOG = Logger.getInstance(PhpMoveRefactoringUsageCollector.class);

  private PhpMoveRefactoringUsageCollector() {
  }

  public static void triggerMoveRefactoringFinished(Project project, String refactoringId) {
    LOG.info("php.move.refactoring finished: " + refactoringId);
  }
}
