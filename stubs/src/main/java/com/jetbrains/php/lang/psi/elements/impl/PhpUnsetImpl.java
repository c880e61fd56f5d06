// Stand-in for the PHP plug-in's PSI: an unset statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpUnsetImpl extends PhpASTElementImpl implements PhpUnset {
  public PhpUnsetImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpUnset(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement[] getArguments() {
    return PhpPsiUtil.<PhpPsiElement>getChildren(this, PhpPsiElement.INSTANCEOF).toArray(new PhpPsiElement[0]);
  }
}
