// Stand-in for the PHP plug-in's PSI: a switch statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpSwitchImpl extends PhpASTElementImpl implements PhpSwitch {
  public PhpSwitchImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpSwitch(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement getArgument() {
    return getFirstPsiChild();
  }

  @Override
  public PhpCase[] getAllCases() {
    return PhpPsiUtil.<PhpCase>getChildren(this, PhpCase.INSTANCEOF).toArray(new PhpCase[0]);
  }

  @Override
  public PhpCase getDefaultCase() {
    return PhpPsiUtil.getChildByCondition(this, element -> PhpPsiUtil.isOfType(element, PhpElementTypes.DEFAULT_CASE));
  }
}
