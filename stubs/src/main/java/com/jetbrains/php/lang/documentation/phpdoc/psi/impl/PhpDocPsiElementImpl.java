// Stand-in for the PHP plug-in's PSI: the base of the elements of a doc comment.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;

public class PhpDocPsiElementImpl extends PhpPsiElementImpl<StubElement> implements PhpDocPsiElement {
  public PhpDocPsiElementImpl(ASTNode node) {
    super(node);
  }
}
