/*
 * Implements a PHP parameter list whose parameters are its children other than comments and error
 * elements.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParameterListImpl extends PhpASTElementImpl implements ParameterList {
  /**
   * Comments and error elements are excluded; getParameter additionally skips leaf tokens.
   */
  final private static Condition<PsiElement> PARAMETER_CONDITION =
    Conditions.not(Conditions.or(PhpPsiUtil.PSI_COMMENT_INSTANCEOF,
                                 PhpPsiUtil.PSI_ERROR_ELEMENT_INSTANCEOF));


  public ParameterListImpl(ASTNode astNode) {
    super(astNode);
  }

  @Override
  @NotNull
  public PsiElement[] getParameters() {
    List<PsiElement> arguments = PhpPsiUtil.getChildren(this, PARAMETER_CONDITION);
    final PsiElement[] result = arguments.isEmpty() ? PsiElement.EMPTY_ARRAY : arguments.toArray(PsiElement.EMPTY_ARRAY);
    return result;
  }

  @Override
  @Nullable
  public PsiElement getParameter(int index) {
    if (index < 0) return null;
    int count = 0;
    // Only composite children count toward the index, so commas and whitespace are skipped; in (a,
    // b), index 1 returns b and a negative index returns null.
    PsiElement current = PhpPsiUtil.getChildByCondition(this, PARAMETER_CONDITION);
    while (current != null) {
      if ((current.getNode() instanceof CompositeElement)
        && PARAMETER_CONDITION.value(current)) {
        if (count++ == index)
          return current;
      }
      current = current.getNextSibling();
    }
    return null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor) ((PhpElementVisitor) visitor).visitPhpParameterList(this);
    else visitor.visitElement(this);
  }
}
