/*
 * Suppresses every inspection in the file by passing the ALL id to the file-level suppression fix.
 * isSuppressAll tells the platform this suppression covers all inspections.
 */
package com.jetbrains.php.lang.inspections.suppression;

import com.intellij.codeInspection.SuppressionUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Suppresses every inspection in the whole file.
 */
public class PhpSuppressAllForFileCommentFix extends PhpSuppressForFileCommentFix {
  public PhpSuppressAllForFileCommentFix() {
    super(SuppressionUtil.ALL);
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Suppress all inspections for file";
  }

  @Override
  public boolean isSuppressAll() {
    return true;
  }
}
