// Stand-in for the PHP plug-in's PSI: an else branch.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class ElseImpl extends PhpASTElementImpl implements Else {
  public ElseImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpElse(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement getStatement() {
    return getFirstPsiChild();
  }
}
