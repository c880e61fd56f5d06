// Stand-in for the PHP plug-in's PSI: a foreach loop.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class ForeachImpl extends PhpASTElementImpl implements ForeachStatement {
  public ForeachImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpForeach(this);
    else visitor.visitElement(this);
  }

  /** The expression before as. */
  @Override
  public PsiElement getArray() {
    return getFirstPsiChild();
  }

  /** The variable right after as where => follows it, or null. */
  @Override
  public Variable getKey() {
    PsiElement key = PhpPsiUtil.getNextSiblingIgnoreWhitespace(PhpPsiUtil.getChildOfType(this, PhpTokenTypes.kwAS), true);
    PsiElement arrow = PhpPsiUtil.getNextSiblingIgnoreWhitespace(key, true);
    return PhpPsiUtil.isOfType(arrow, PhpTokenTypes.opHASH_ARRAY) ? ObjectUtils.tryCast(key, Variable.class) : null;
  }

  /** The variable right before the first closing parenthesis: none where the targets of [...] stand there. */
  @Override
  public Variable getValue() {
    PsiElement closing = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.chRPAREN);
    return closing == null ? null : ObjectUtils.tryCast(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(closing, true), Variable.class);
  }

  @Override
  public Statement getStatement() {
    PsiElement closing = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.chRPAREN);
    return closing == null ? null : PhpPsiUtil.getNextSiblingByCondition(closing, Statement.INSTANCEOF);
  }
}
