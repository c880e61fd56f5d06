package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.inspections.suppression.PhpSuppressionUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the PHP inspections: quiet in projects below the inspection's minimum language level, and suppressed by a
 * {@code @noinspection} doc comment that names it.
 */
public abstract class PhpInspection extends LocalInspectionTool {
  /**
   * The settings group of the PHP inspections that belong to no narrower one.
   */
  public static final String[] GROUP_PATH_GENERAL = {"PHP", "General"};

  /**
   * The lowest language level the inspection reports at; null for every level.
   */
  protected @Nullable PhpLanguageLevel getMinimumSupportedLanguageLevel() {
    return null;
  }

  @Override
  public boolean isAvailableForFile(@NotNull PsiFile file) {
    PhpLanguageLevel minimum = getMinimumSupportedLanguageLevel();
    return minimum == null || PhpProjectConfigurationFacade.getInstance(file.getProject()).getLanguageLevel().isAtLeast(minimum);
  }

  @Override
  public boolean isSuppressedFor(@NotNull PsiElement element) {
    return PhpSuppressionUtil.isSuppressedFor(element, getID());
  }

  @Override
  public SuppressQuickFix @NotNull [] getBatchSuppressActions(@Nullable PsiElement element) {
    return PhpSuppressionUtil.getSuppressActions(element, getID());
  }
}
