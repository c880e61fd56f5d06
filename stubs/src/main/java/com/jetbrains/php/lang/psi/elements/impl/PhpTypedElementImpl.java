// Stand-in for the PHP plug-in's PSI: the base of PHP elements with a type, worked out by the type analysis.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeInfo;

public class PhpTypedElementImpl<T extends StubElement> extends PhpPsiElementImpl<T> implements PhpTypedElement {
  public PhpTypedElementImpl(ASTNode node) {
    super(node);
  }

  public PhpTypedElementImpl(T stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  public PhpType getType() {
    return PhpTypeInfo.getType(this);
  }
}
