// Stand-in for the PHP plug-in's PSI: a break statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpBreakImpl extends PhpASTElementImpl implements PhpBreak {
  public PhpBreakImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpBreak(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement getArgument() {
    return getFirstPsiChild();
  }
}
