// Stand-in for the PHP plug-in's PSI: the extends clause of a class or interface.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;

import java.util.List;

public class ExtendsListImpl extends PhpASTElementImpl implements ExtendsList {
  public ExtendsListImpl(ASTNode node) {
    super(node);
  }

  @Override
  public List<ClassReference> getReferenceElements() {
    return PhpPsiUtil.getChildren(this, ClassReference.INSTANCEOF);
  }
}
