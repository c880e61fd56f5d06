// Stand-in for the PHP plug-in's PSI: an expression in parentheses.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class ParenthesizedExpressionImpl extends PhpExpressionImpl implements ParenthesizedExpression {
  public ParenthesizedExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpParenthesizedExpression(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement getArgument() {
    return getFirstPsiChild();
  }

  @Override
  public PsiElement unparenthesize() {
    PsiElement argument = getArgument();
    return argument instanceof ParenthesizedExpression inner ? inner.unparenthesize() : argument;
  }
}
