// Stand-in for the PHP plug-in's PSI: a try statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Try;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class TryImpl extends PhpASTElementImpl implements Try {
  public TryImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpTry(this);
    else visitor.visitElement(this);
  }

  @Override
  public GroupStatement getStatement() {
    return PhpPsiUtil.getChildByCondition(this, GroupStatement.INSTANCEOF);
  }

  @Override
  public Catch[] getCatchClauses() {
    return PhpPsiUtil.<Catch>getChildren(this, Catch.INSTANCEOF).toArray(new Catch[0]);
  }

  @Override
  public Finally getFinallyBlock() {
    return PhpPsiUtil.getChildByCondition(this, Finally.INSTANCEOF);
  }
}
