/*
 * Quick fix that lowers an overriding method's access to protected. It holds no state, so the
 * single shared INSTANCE serves every problem.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a public method that overrides a protected one protected, as the method it overrides.
 */
public class PhpOverridingMethodVisibilityQuickFix extends PhpQuickFixBase {
  public static final PhpOverridingMethodVisibilityQuickFix INSTANCE = new PhpOverridingMethodVisibilityQuickFix();

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.codeSmell.overriding.method.visibility.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Method method = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), false, Method.INSTANCEOF);
    if (method != null) {
      // The new modifier is derived from the method's current one with only the access set to
      // protected. PhpChangeMethodModifiersQuickFix then writes it to the method.
      PhpChangeMethodModifiersQuickFix.changeMethodModifier(method, method.getModifier().copy(PhpModifier.Access.PROTECTED));
    }
  }
}
