/*
 * Sets the project's configured PHP language level to the level the fix was made for. Instances
 * are pooled in an EnumMap, one per level, and created on first request. getInstance is
 * synchronized because EnumMap is not thread-safe, so callers on different threads share one
 * instance per level.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the project's PHP language level to the one that has what the code uses.
 */
public class PhpSwitchLanguageLevelQuickFix extends PhpQuickFixBase {
  private static final Map<PhpLanguageLevel, PhpSwitchLanguageLevelQuickFix> INSTANCES = new EnumMap<>(PhpLanguageLevel.class);
  private final PhpLanguageLevel myLevel;

  private PhpSwitchLanguageLevelQuickFix(PhpLanguageLevel level) {
    myLevel = level;
  }

  public static synchronized PhpSwitchLanguageLevelQuickFix getInstance(@NotNull PhpLanguageLevel level) {
    return INSTANCES.computeIfAbsent(level, PhpSwitchLanguageLevelQuickFix::new);
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Switch to PHP " + myLevel.getPresentableName() + " language level";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // The change applies to the whole project, not only to the file with the problem.
    PhpProjectConfigurationFacade.getInstance(project).setLanguageLevel(myLevel);
  }
}
