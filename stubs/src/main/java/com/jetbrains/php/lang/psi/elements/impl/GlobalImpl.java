// Stand-in for the PHP plug-in's PSI: a global statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class GlobalImpl extends PhpASTElementImpl implements Global {
  public GlobalImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpGlobal(this);
    else visitor.visitElement(this);
  }

  @Override
  public Variable[] getVariables() {
    return PhpPsiUtil.<Variable>getChildren(this, Variable.INSTANCEOF).toArray(new Variable[0]);
  }
}
