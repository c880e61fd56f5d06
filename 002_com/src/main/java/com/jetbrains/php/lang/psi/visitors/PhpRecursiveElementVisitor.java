package com.jetbrains.php.lang.psi.visitors;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A PHP visitor that goes down the whole subtree.
 */
public class PhpRecursiveElementVisitor extends PhpElementVisitor {
  /**
   * Visits the element's children; so does every visitPhpX that is not overridden.
   */
  @Override
  public void visitElement(@NotNull PsiElement element) {
    element.acceptChildren(this);
  }

  /**
   * Has the element, if any, accept this visitor.
   */
  public void apply(@Nullable PsiElement element) {
    if (element != null) element.accept(this);
  }
}
