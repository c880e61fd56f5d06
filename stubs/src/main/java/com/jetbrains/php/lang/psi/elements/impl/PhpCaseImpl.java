// Stand-in for the PHP plug-in's PSI: a case or the default of a switch.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public class PhpCaseImpl extends PhpASTElementImpl implements PhpCase {
  public PhpCaseImpl(ASTNode node) {
    super(node);
  }

  /** The expression after case; null for default. */
  @Override
  public PhpPsiElement getArgument() {
    PhpPsiElement first = getFirstPsiChild();
    return first instanceof GroupStatement ? null : first;
  }

  @Override
  public GroupStatement getStatement() {
    return PhpPsiUtil.getChildByCondition(this, GroupStatement.INSTANCEOF);
  }
}
