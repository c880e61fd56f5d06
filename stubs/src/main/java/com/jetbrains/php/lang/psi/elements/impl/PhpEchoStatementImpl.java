// Stand-in for the PHP plug-in's PSI: an echo statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpEchoStatementImpl extends PhpASTElementImpl implements PhpEchoStatement {
  public PhpEchoStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpEchoStatement(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement[] getArguments() {
    return PhpPsiUtil.<PhpPsiElement>getChildren(this, PhpPsiElement.INSTANCEOF).toArray(new PhpPsiElement[0]);
  }
}
