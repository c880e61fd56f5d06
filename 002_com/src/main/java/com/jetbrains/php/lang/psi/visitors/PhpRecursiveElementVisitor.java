package com.jetbrains.php.lang.psi.visitors;

import com.intellij.psi.PsiElement;

/**
 * A PHP visitor that goes down the whole subtree.
 */
public class PhpRecursiveElementVisitor extends PhpElementVisitor {
  /**
   * Visits the element's children; so does every visitPhpX that is not overridden.
   */
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }

  /**
   * Has the element, if any, accept this visitor.
   */
  public void apply(PsiElement element) {
    if (element != null) element.accept(this);
  }
}
