package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;

/** Features of PHP, each from the version that brought it. */
public enum PhpLanguageFeature {
  /** ...$args parameters. */
  VARIADIC_FUNCTIONS(PhpLanguageLevel.PHP560),
  /** ?Type types. */
  NULLABLES(PhpLanguageLevel.PHP710),
  /** public, protected and private class constants. */
  CLASS_CONSTANT_VISIBILITY(PhpLanguageLevel.PHP710),
  /** Fields with a declared type. */
  TYPED_PROPERTIES(PhpLanguageLevel.PHP740),
  /** fn ($x) => $x short closures. */
  ARROW_FUNCTION_SYNTAX(PhpLanguageLevel.PHP740);

  private final PhpLanguageLevel myMinimumLevel;

  PhpLanguageFeature(PhpLanguageLevel minimumLevel) {
    myMinimumLevel = minimumLevel;
  }

  public PhpLanguageLevel getMinimumLevel() {
    return myMinimumLevel;
  }

  public boolean isSupported(PhpLanguageLevel level) {
    return level.isAtLeast(myMinimumLevel);
  }

  /** Whether the project's language level has the feature. */
  public boolean isSupported(Project project) {
    return isSupported(PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel());
  }
}
