// Stand-in for the PHP plug-in's PSI: a ternary expression.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class TernaryExpressionImpl extends PhpExpressionImpl implements TernaryExpression {
  public TernaryExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpTernaryExpression(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement getCondition() {
    return getFirstPsiChild();
  }

  /** The expression between ? and :; null for "a ?: b". */
  @Override
  public PhpPsiElement getTrueVariant() {
    PsiElement quest = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.opQUEST);
    PsiElement next = quest == null ? null : PhpPsiUtil.getNextSiblingIgnoreWhitespace(quest, true);
    return next instanceof PhpPsiElement variant ? variant : null;
  }

  @Override
  public PhpPsiElement getFalseVariant() {
    PsiElement colon = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.opCOLON);
    return colon == null ? null : PhpPsiUtil.getNextSiblingByCondition(colon, PhpPsiElement.INSTANCEOF);
  }
}
