// Stand-in for the PHP plug-in's PSI: a unary expression: an operator or cast before a value, or ++ or -- after it.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class UnaryExpressionImpl extends PhpExpressionImpl implements UnaryExpression {
  public UnaryExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpUnaryExpression(this);
    else visitor.visitElement(this);
  }

  /** The operator: the first token that is neither white space nor a comment. */
  @Override
  public PsiElement getOperation() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!(child instanceof PhpPsiElement) && !(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment) && !(child instanceof PsiErrorElement)) {
        return child;
      }
    }
    return null;
  }

  @Override
  public PhpPsiElement getValue() {
    return getFirstPsiChild();
  }
}
