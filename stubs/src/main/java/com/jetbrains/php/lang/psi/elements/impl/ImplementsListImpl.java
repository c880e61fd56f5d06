// Stand-in for the PHP plug-in's PSI: the implements clause of a class.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ImplementsList;

import java.util.List;

public class ImplementsListImpl extends PhpASTElementImpl implements ImplementsList {
  public ImplementsListImpl(ASTNode node) {
    super(node);
  }

  @Override
  public List<ClassReference> getReferenceElements() {
    return PhpPsiUtil.getChildren(this, ClassReference.INSTANCEOF);
  }
}
