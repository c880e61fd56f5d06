// Stand-in for the PHP plug-in's PSI: empty(...), whether its variable is empty.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpEmptyImpl extends PhpExpressionImpl implements PhpEmpty {
  public PhpEmptyImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpEmpty(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpExpression[] getVariables() {
    return PhpPsiUtil.<PhpExpression>getChildren(this, PhpExpression.INSTANCEOF).toArray(new PhpExpression[0]);
  }
}
