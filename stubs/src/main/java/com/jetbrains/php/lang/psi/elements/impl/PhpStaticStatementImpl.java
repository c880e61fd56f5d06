// Stand-in for the PHP plug-in's PSI: a static statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpStaticStatementImpl extends PhpASTElementImpl implements PhpStaticStatement {
  public PhpStaticStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpStaticStatement(this);
    else visitor.visitElement(this);
  }

  @Override
  public AssignmentExpression[] getDeclarations() {
    return PhpPsiUtil.<AssignmentExpression>getChildren(this, AssignmentExpression.INSTANCEOF).toArray(new AssignmentExpression[0]);
  }
}
