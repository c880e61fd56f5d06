// Stand-in for the PHP plug-in's PSI: an elseif branch.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class ElseIfImpl extends PhpASTElementImpl implements ElseIf {
  public ElseIfImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpElseIf(this);
    else visitor.visitElement(this);
  }

  /** The expression in the parentheses. */
  @Override
  public PhpPsiElement getCondition() {
    return getFirstPsiChild();
  }

  @Override
  public Statement getStatement() {
    PhpPsiElement condition = getCondition();
    return condition == null ? null : PhpPsiUtil.getNextSiblingByCondition(condition, element -> element instanceof Statement && !(element instanceof ElseIf));
  }
}
