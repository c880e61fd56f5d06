// Stand-in for the PHP plug-in's PSI: an assignment.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class AssignmentExpressionImpl extends PhpExpressionImpl implements AssignmentExpression {
  public AssignmentExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpAssignmentExpression(this);
    else visitor.visitElement(this);
  }

  /** What is assigned to: the first expression. */
  @Override
  public PhpPsiElement getVariable() {
    return getFirstPsiChild();
  }

  /** What is assigned: the expression after the operator. */
  @Override
  public PhpPsiElement getValue() {
    PhpPsiElement variable = getVariable();
    return variable != null ? variable.getNextPsiSibling() : null;
  }
}
