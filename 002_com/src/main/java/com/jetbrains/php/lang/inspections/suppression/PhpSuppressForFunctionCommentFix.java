package com.jetbrains.php.lang.inspections.suppression;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suppresses an inspection in the doc comment of the outermost function or method (closures aside) the problem is in.
 */
public class PhpSuppressForFunctionCommentFix extends PhpSuppressForStatementCommentFix {
  public PhpSuppressForFunctionCommentFix(@NotNull String id) {
    super(id);
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Suppress for function";
  }

  @Override
  protected @Nullable PsiElement getContainer(@NotNull PsiElement context) {
    return PhpSuppressionUtil.getTopmostFunction(context);
  }
}
