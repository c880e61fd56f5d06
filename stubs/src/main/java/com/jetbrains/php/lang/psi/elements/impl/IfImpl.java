// Stand-in for the PHP plug-in's PSI: an if statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class IfImpl extends PhpASTElementImpl implements If {
  public IfImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpIf(this);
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

  @Override
  public ElseIf[] getElseIfBranches() {
    return PhpPsiUtil.<ElseIf>getChildren(this, ElseIf.INSTANCEOF).toArray(new ElseIf[0]);
  }

  @Override
  public Else getElseBranch() {
    return PhpPsiUtil.getChildByCondition(this, Else.INSTANCEOF);
  }
}
