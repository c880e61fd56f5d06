package com.jetbrains.php.refactoring.validation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether a return type typed in a dialog is one.
 */
public final class PhpReturnTypeValidator {
  private PhpReturnTypeValidator() {
  }

  /**
   * Null for no type or a type that parses as a return type, else what is wrong.
   */
  @Nullable
  public static ValidationInfo validate(@NotNull Project project, @NotNull String returnType, @NotNull Function function) {
    if (StringUtil.isEmpty(returnType.trim())) return null;
    Method method = PhpPsiElementFactory.createFirstFromText(project, Method.class, "class A {function f(): " + returnType + " {}}");
    boolean valid = method != null && method.getReturnType() != null && method.getReturnType().getText().equals(returnType.trim());
    return valid ? null : new ValidationInfo(PhpBundle.message("refactoring.return.type.validation", returnType));
  }
}
