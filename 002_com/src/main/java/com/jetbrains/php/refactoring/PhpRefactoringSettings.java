package com.jetbrains.php.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import org.jetbrains.annotations.NotNull;

/**
 * The choices of the PHP refactorings: the visibility of a field one makes.
 */
public class PhpRefactoringSettings {
  public PhpModifier.Access EXTRACT_FIELD_DEFAULT_VISIBILITY = PhpModifier.Access.PRIVATE;

  @NotNull
  public static PhpRefactoringSettings getInstance() {
    return ApplicationManager.getApplication().getService(PhpRefactoringSettings.class);
  }
}
