// Stand-in for the PHP plug-in's PSI: a do-while loop.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class DoWhileImpl extends PhpASTElementImpl implements DoWhile {
  public DoWhileImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpDoWhile(this);
    else visitor.visitElement(this);
  }

  /** The expression in the parentheses after while. */
  @Override
  public PhpPsiElement getCondition() {
    Statement statement = getStatement();
    return statement == null ? null : statement.getNextPsiSibling();
  }

  @Override
  public Statement getStatement() {
    return PhpPsiUtil.getChildByCondition(this, Statement.INSTANCEOF);
  }
}
