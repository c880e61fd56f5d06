// Stand-in for the PHP plug-in's PSI: an else branch.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public class ElseImpl extends PhpASTElementImpl implements Else {
  public ElseImpl(ASTNode node) {
    super(node);
  }

  @Override
  public PhpPsiElement getStatement() {
    return getFirstPsiChild();
  }
}
