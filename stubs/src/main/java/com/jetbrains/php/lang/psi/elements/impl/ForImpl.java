// Stand-in for the PHP plug-in's PSI: a for loop.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.List;

public class ForImpl extends PhpASTElementImpl implements For {
  public ForImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpFor(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpPsiElement[] getInitialExpressions() {
    return part(0);
  }

  @Override
  public PhpPsiElement[] getConditionalExpressions() {
    return part(1);
  }

  @Override
  public PhpPsiElement[] getRepeatedExpressions() {
    return part(2);
  }

  /** The expressions of the part of the parentheses before the first, second or after the second semicolon. */
  private PhpPsiElement[] part(int index) {
    List<PhpPsiElement> expressions = new ArrayList<>();
    int part = 0;
    for (PsiElement child = getFirstChild(); child != null && !PhpPsiUtil.isOfType(child, PhpTokenTypes.chRPAREN); child = child.getNextSibling()) {
      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.opSEMICOLON)) part++;
      else if (part == index && child instanceof PhpPsiElement expression) expressions.add(expression);
    }
    return expressions.toArray(PhpPsiElement.EMPTY_ARRAY);
  }

  @Override
  public Statement getStatement() {
    PsiElement closing = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.chRPAREN);
    return closing == null ? null : PhpPsiUtil.getNextSiblingByCondition(closing, Statement.INSTANCEOF);
  }
}
