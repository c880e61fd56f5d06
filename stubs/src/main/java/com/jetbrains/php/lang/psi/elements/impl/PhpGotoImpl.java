// Stand-in for the PHP plug-in's PSI: a goto statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpGotoImpl extends PhpASTElementImpl implements PhpGoto {
  public PhpGotoImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpGoto(this);
    else visitor.visitElement(this);
  }

  @Override
  public String getName() {
    PsiElement name = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.IDENTIFIER);
    return name != null ? name.getText() : null;
  }
}
