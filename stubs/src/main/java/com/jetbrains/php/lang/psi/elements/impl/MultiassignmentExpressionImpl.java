// Stand-in for the PHP plug-in's PSI: an assignment to the targets of list(...) or [...], as [$a, $b] = $pair.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.List;

public class MultiassignmentExpressionImpl extends AssignmentExpressionImpl implements MultiassignmentExpression {
  public MultiassignmentExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpMultiassignmentExpression(this);
    else visitor.visitElement(this);
  }

  /**
   * The targets: of [...] the ARRAY_VALUE of each entry, of list(...) each element before "=" that is no key, those of a
   * nested list(...) among them.
   */
  @Override
  public List<PhpPsiElement> getVariables() {
    List<PhpPsiElement> variables = new ArrayList<>();
    PhpPsiElement first = getFirstPsiChild();
    if (first instanceof ArrayCreationExpression) {
      for (PhpPsiElement entry = first.getFirstPsiChild(); entry != null; entry = entry.getNextPsiSibling()) {
        PsiElement value = PhpPsiUtil.isOfType(entry, PhpElementTypes.ARRAY_VALUE) ? entry
                                                                                      : PhpPsiUtil.getChildOfType(entry, PhpElementTypes.ARRAY_VALUE);
        if (value instanceof PhpPsiElement target) variables.add(target);
      }
      return variables;
    }
    PhpPsiElement value = getValue();
    for (PhpPsiElement child = first; child != null && child != value; child = child.getNextPsiSibling()) {
      if (!PhpPsiUtil.isOfType(PhpPsiUtil.getNextSiblingIgnoreWhitespace(child, true), PhpTokenTypes.opHASH_ARRAY)) variables.add(child);
    }
    return variables;
  }

  /** What is assigned: the EXPRESSION after "=". */
  @Override
  public PhpPsiElement getValue() {
    return PhpPsiUtil.getChildByCondition(this, child -> PhpPsiUtil.isOfType(child, PhpElementTypes.EXPRESSION));
  }
}
