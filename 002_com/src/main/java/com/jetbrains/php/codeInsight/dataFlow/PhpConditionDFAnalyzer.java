package com.jetbrains.php.codeInsight.dataFlow;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;

/**
 * What a condition tells when it holds, or when it doesn't: a subclass works out facts of kind E from the conditions it
 * knows; this base sees through parentheses, "!", "&&" and "||", and knows nothing of any other condition.
 */
public abstract class PhpConditionDFAnalyzer<E> {
  /**
   * What is known after the condition turned out to be the result.
   */
  protected E performDFA(PsiElement condition, boolean result) {
    PsiElement unparenthesized = PhpPsiUtil.unparenthesize(condition);
    if (unparenthesized != condition) return performDFA(unparenthesized, result);
    if (condition instanceof UnaryExpression && PhpPsiUtil.isOfType(((UnaryExpression)condition).getOperation(), PhpTokenTypes.opNOT)) {
      return performDFA(((UnaryExpression)condition).getValue(), !result);
    }
    if (condition instanceof BinaryExpression) {
      BinaryExpression binary = (BinaryExpression)condition;
      IElementType type = binary.getOperationType();
      // Both operands hold when "&&" holds or "||" fails; either of them when "&&" fails or "||" holds.
      if (PhpTokenTypes.tsAND_OPS.contains(type) || PhpTokenTypes.tsOR_OPS.contains(type)) {
        E left = performDFA(binary.getLeftOperand(), result);
        E right = performDFA(binary.getRightOperand(), result);
        return PhpTokenTypes.tsAND_OPS.contains(type) == result ? and(left, right) : or(left, right);
      }
    }
    return getEmpty();
  }

  /**
   * What is known when both hold.
   */
  public abstract E and(E leftOperand, E rightOperand);

  /**
   * What is known when either holds.
   */
  public abstract E or(E leftOperand, E rightOperand);

  /**
   * Nothing known.
   */
  protected abstract E getEmpty();
}
