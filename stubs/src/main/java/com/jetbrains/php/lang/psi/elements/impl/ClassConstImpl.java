// Stand-in for the PHP plug-in's PSI: a constant of a class, a field that is constant.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;

public class ClassConstImpl extends FieldImpl {
  public ClassConstImpl(ASTNode node) {
    super(node);
  }

  @Override
  public boolean isConstant() {
    return true;
  }
}
