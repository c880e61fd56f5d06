/*
 * Offers an intention that swaps the two operands of the binary expression around the caret.
 * isAvailable finds that expression, refusing it if it contains parse errors, and picks the menu
 * text by operator kind. invoke finds it again and exchanges its operands through a copy.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFlipBinaryExpressionIntention extends PsiElementBaseIntentionAction {

  @Override
  @NotNull
  public String getFamilyName() {
    return getFamilyNameText();
  }

  @Nullable
  private static BinaryExpression getBinaryExpression(@NotNull PsiElement element) {
    // getParentOfType is strict by default, so this is the innermost binary expression above the
    // caret element.
    BinaryExpression binaryExpression = PsiTreeUtil.getParentOfType(element, BinaryExpression.class);
    return binaryExpression != null && !PsiTreeUtil.hasErrorElements(binaryExpression) ? binaryExpression : null;
  }

  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) {
      return false;
    } else {
      BinaryExpression binaryExpression = getBinaryExpression(element);
      if (binaryExpression != null) {
        PsiElement operation = binaryExpression.getOperation();

        assert operation != null;

        String operationText = operation.getText();
        IElementType operator = operation.getNode().getElementType();
        // Three message keys: commutative and short-circuit, commutative only, and
        // non-commutative. Every valid binary expression is offered; only the wording differs.
        if (PhpLangUtil.isCommutativeOperator(operator)) {
          if (PhpLangUtil.isShortCircuitOperator(operator)) {
            this.setText(PhpBundle.message("intention.flip.binary.expression.text2", new Object[]{operationText}));
          } else {
            this.setText(PhpBundle.message("intention.flip.binary.expression.text1", new Object[]{operationText}));
          }
        } else {
          this.setText(PhpBundle.message("intention.flip.binary.expression.text3", new Object[]{operationText}));
        }

        return true;
      } else {
        return false;
      }
    }
  }

  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    BinaryExpression binaryExpression = getBinaryExpression(element);

    assert binaryExpression != null;

    PsiElement leftOperand = binaryExpression.getLeftOperand();

    assert leftOperand != null;

    PsiElement rightOperand = binaryExpression.getRightOperand();

    assert rightOperand != null;

    // The copy keeps both operands' content after the first replace removes the original left
    // operand from the tree. Example: a - b becomes b - a, since the left takes the copy's right
    // and the right takes the copy's left.
    BinaryExpression copyOfBinaryExpression = (BinaryExpression)binaryExpression.copy();
    leftOperand.replace(copyOfBinaryExpression.getRightOperand());
    rightOperand.replace(copyOfBinaryExpression.getLeftOperand());
  }

  private static String getFamilyNameText() {
    return PhpBundle.message("intention.flip.binary.expression.family.name");
  }
}
