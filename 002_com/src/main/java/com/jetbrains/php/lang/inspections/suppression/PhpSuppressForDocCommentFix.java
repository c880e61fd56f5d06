package com.jetbrains.php.lang.inspections.suppression;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suppresses an inspection in the doc comment of the declaration (class, method, field, function) the problem is on.
 */
public class PhpSuppressForDocCommentFix extends PhpSuppressForStatementCommentFix {
  public PhpSuppressForDocCommentFix(@NotNull String id) {
    super(id);
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Suppress for declaration";
  }

  @Override
  protected @Nullable PsiElement getContainer(@NotNull PsiElement context) {
    PsiElement declaration = PhpSuppressionUtil.findEnclosingSuppressibleStatement(context);
    return declaration instanceof PhpNamedElement ? declaration : null;
  }
}
