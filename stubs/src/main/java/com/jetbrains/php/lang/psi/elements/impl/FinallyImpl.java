// Stand-in for the PHP plug-in's PSI: a finally clause.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class FinallyImpl extends PhpASTElementImpl implements Finally {
  public FinallyImpl(ASTNode node) {
    super(node);
  }

  @Override
  public GroupStatement getStatement() {
    return PhpPsiUtil.getChildByCondition(this, GroupStatement.INSTANCEOF);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpFinally(this);
    else visitor.visitElement(this);
  }
}
