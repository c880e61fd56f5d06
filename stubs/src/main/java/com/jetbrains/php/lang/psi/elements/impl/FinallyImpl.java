// Stand-in for the PHP plug-in's PSI: a finally clause.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.GroupStatement;

public class FinallyImpl extends PhpASTElementImpl implements Finally {
  public FinallyImpl(ASTNode node) {
    super(node);
  }

  @Override
  public GroupStatement getStatement() {
    return PhpPsiUtil.getChildByCondition(this, GroupStatement.INSTANCEOF);
  }
}
