/*
 * Reports PHP binary expressions and ternaries whose two sides are structurally equivalent. For a
 * binary operator in the watched set, the left and right operands are compared with a comparator
 * that treats any function reference as differing. As a result, `$a - $a` is reported but `f() -
 * f()` is not. For a ternary, the true and false branches are compared with no comparator. Each
 * match is registered on the whole expression with one shared message.
 */
package com.jetbrains.php.lang.inspections.codeSmell;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExpressionWithSameOperandsInspection extends PhpInspection {
  /**
   * Returns nonzero as soon as either reference is a function reference, so a pair of references
   * counts as equal only when neither is a call. It is used purely as an equality test, never for
   * ordering.
   */
  private static final Comparator<PsiReference> CONSIDER_FUNCTION_REFERENCES_DIFFERENT_COMPARATOR =
    (o1, o2) -> o1 instanceof FunctionReference || o2 instanceof FunctionReference ? 1 : 0;

  /**
   * Operators for which identical operands get reported: every comparison and logical operator,
   * plus minus, division and null-coalesce, e.g. `$x / $x` or `$a ?? $a`. Addition and
   * multiplication are not in the set.
   */
  public static final TokenSet EXPRESSION_SUPPOSED_FOR_DIFFERENT_OPERANDS =
    TokenSet.orSet(
      PhpTokenTypes.tsCOMPARE_OPS,
      PhpTokenTypes.tsLOGICAL_OPS,
      TokenSet.create(PhpTokenTypes.opMINUS, PhpTokenTypes.opDIV, PhpTokenTypes.opCOALESCE)
    );

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpBinaryExpression(BinaryExpression expression) {
        IElementType type = expression.getOperationType();
        if (EXPRESSION_SUPPOSED_FOR_DIFFERENT_OPERANDS.contains(type)) {
          checkSameOperands(expression, expression.getLeftOperand(), expression.getRightOperand(),
                            CONSIDER_FUNCTION_REFERENCES_DIFFERENT_COMPARATOR);
        }
      }

      private void checkSameOperands(PsiElement expression,
                                     PsiElement leftOperand,
                                     PsiElement rightOperand,
                                     @Nullable Comparator<PsiReference> referenceComparator) {
        // Either operand can be null in incomplete code, and then nothing is reported. A non-null
        // comparator selects the overload that takes it; a null comparator selects the plain
        // overload.
        if (leftOperand != null && rightOperand != null &&
            (referenceComparator != null &&
             PsiEquivalenceUtil.areElementsEquivalent(leftOperand, rightOperand, referenceComparator, null, null, false) ||
             (referenceComparator == null && PsiEquivalenceUtil.areElementsEquivalent(leftOperand, rightOperand, null, false)))) {
          holder.registerProblem(expression, getMessage());
        }
      }

      @Override
      public void visitPhpTernaryExpression(TernaryExpression expression) {
        // Passes no comparator, so function references are not treated as automatically different
        // here, unlike the binary case.
        checkSameOperands(expression, expression.getTrueVariant(), expression.getFalseVariant(), null);
      }
    };
  }

  private static String getMessage() {
    return PhpBundle.message("inspection.expression.have.same.operands");
  }
}
