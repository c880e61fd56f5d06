// Stand-in for the PHP plug-in's PSI: exit or die, with its argument if it has one.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.PhpExit;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpExitImpl extends PhpExpressionImpl implements PhpExit {
  public PhpExitImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpExit(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement getArgument() {
    return getFirstPsiChild();
  }
}
