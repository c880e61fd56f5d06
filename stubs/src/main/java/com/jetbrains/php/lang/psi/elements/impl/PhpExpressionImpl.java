// Stand-in for the PHP plug-in's PSI: an expression; also what closures, array values and keys and default values are made of.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpExpressionImpl extends PhpTypedElementImpl<StubElement> implements PhpExpression {
  public PhpExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpExpression(this);
    else visitor.visitElement(this);
  }
}
