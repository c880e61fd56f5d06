// Stand-in for the PHP plug-in's PSI: a key => value entry of an array literal.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public class ArrayHashElementImpl extends PhpASTElementImpl implements ArrayHashElement {
  public ArrayHashElementImpl(ASTNode node) {
    super(node);
  }

  /** The key expression. */
  @Override
  public PhpPsiElement getKey() {
    PsiElement key = PhpPsiUtil.getChildOfType(this, PhpElementTypes.ARRAY_KEY);
    return key instanceof PhpPsiElement element ? element.getFirstPsiChild() : null;
  }

  /** The value expression. */
  @Override
  public PhpPsiElement getValue() {
    PsiElement value = PhpPsiUtil.getChildOfType(this, PhpElementTypes.ARRAY_VALUE);
    return value instanceof PhpPsiElement element ? element.getFirstPsiChild() : null;
  }
}
