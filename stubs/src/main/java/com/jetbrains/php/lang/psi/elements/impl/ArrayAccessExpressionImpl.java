// Stand-in for the PHP plug-in's PSI: an array access.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class ArrayAccessExpressionImpl extends PhpExpressionImpl implements ArrayAccessExpression {
  public ArrayAccessExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpArrayAccessExpression(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement getValue() {
    return getFirstPsiChild();
  }

  @Override
  public ArrayIndex getIndex() {
    return PhpPsiUtil.getChildByCondition(this, ArrayIndex.INSTANCEOF);
  }

  /** Whether it is assigned to. */
  @Override
  public boolean isWriteAccess() {
    return getParent() instanceof AssignmentExpression assignment && assignment.getVariable() == this;
  }
}
