/*
 * Offers an intention on an if whose condition joins operands with the opAND or opOR token, and
 * splits out the operand under the caret. isAvailable and invoke each find the enclosing If,
 * flatten its condition into logical operands and pick the one that contains the caret. invoke
 * then branches on the operator of that operand's direct parent. For opAND, the if's condition
 * becomes the operand and its body becomes a nested if on the rest. For opOR, the condition
 * becomes the operand and a new elseif on the rest is inserted. Both paths build the rest from a
 * copy of the if before the original condition is replaced.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.impl.GroupStatementImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExtractConditionIntention extends BaseElementAtCaretIntentionAction {
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Extract condition";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    If anIf = (If)PhpPsiUtil.getParentByCondition(element, If.class::isInstance);

    BinaryExpression expression = null;
    if (anIf != null) {
      expression = ObjectUtils.tryCast(anIf.getCondition(), BinaryExpression.class);
    }
    // A null expression (no enclosing If, or a condition that is not binary) gives an empty list,
    // and a binary with another operator gives one item. Both fail the size check, since
    // extraction needs at least two operands.
    Collection<PhpExpression> operands = getLogicalOperands(expression, null);
    if (operands.size() <= 1) return false;
    PhpExpression operand = findOperand(element, operands);
    if (operand == null) return false;
    // The menu text shows the operand that will be extracted.
    setText(String.format("Extract if (%s)", operand.getText()));
    return true;
  }

  @Nullable
  private static PhpExpression findOperand(@NotNull PsiElement element, PhpExpression expression) {
    // Used by invoke, this flattens the condition itself rather than a cast to BinaryExpression,
    // so a plain condition yields itself as the single operand.
    return findOperand(element, getLogicalOperands(expression, null));
  }

  @Nullable
  private static PhpExpression findOperand(@NotNull PsiElement element, Collection<PhpExpression> operands) {
    // The ancestor test is not strict, so the caret element may be the operand itself. The first
    // operand in left-to-right order that contains it wins.
    return operands.stream().filter(operand -> PsiTreeUtil.isAncestor(operand, element, false)).findFirst().orElse(null);
  }

  /**
   * The token set sits in a nested class, so it is created only when Holder is first used.
   */
  private static class Holder {
    private static final TokenSet SUPPORTED_LOGICAL_TOKENS = TokenSet.create(PhpTokenTypes.opAND, PhpTokenTypes.opOR);
  }

  @NotNull
  private static Collection<PhpExpression> getLogicalOperands(@Nullable PhpExpression expression, @Nullable IElementType parentTokenType) {
    BinaryExpression binaryExpression = ObjectUtils.tryCast(expression, BinaryExpression.class);
    if (binaryExpression == null) {
      return expression != null ? Collections.singletonList(expression) : Collections.emptyList();
    }
    IElementType type = binaryExpression.getOperationType();
    if (!Holder.SUPPORTED_LOGICAL_TOKENS.contains(type)) {
      return Collections.singletonList(expression);
    }
    // An opAND directly under an opOR stays whole. Example: a || b && c gives [a, b && c], so a
    // caret in b selects b && c.
    if (type == PhpTokenTypes.opAND && parentTokenType == PhpTokenTypes.opOR) {
      return Collections.singletonList(expression);
    }
    final Collection<PhpExpression> expressions = new SmartList<>();
    // Left is collected before right, which keeps the source order that findOperand relies on.
    expressions.addAll(getLogicalOperands(ObjectUtils.tryCast(binaryExpression.getLeftOperand(), PhpExpression.class), type));
    expressions.addAll(getLogicalOperands(ObjectUtils.tryCast(binaryExpression.getRightOperand(), PhpExpression.class), type));
    return expressions;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    If anIf = (If)PhpPsiUtil.getParentByCondition(element, If.class::isInstance);
    PhpExpression expression = anIf != null ? ObjectUtils.tryCast(anIf.getCondition(), PhpExpression.class) : null;
    if (expression == null) return;
    PhpExpression operand = findOperand(element, expression);
    if (operand == null) return;

    // The split works only on the operand's direct parent; if that parent is not an opAND or opOR
    // binary, nothing changes.
    BinaryExpression binaryExpression = ObjectUtils.tryCast(operand.getParent(), BinaryExpression.class);
    if (binaryExpression == null || !Holder.SUPPORTED_LOGICAL_TOKENS.contains(binaryExpression.getOperationType())) return;
    if (binaryExpression.getOperationType() == PhpTokenTypes.opAND) {
      extractOperandFromConjunction(anIf, binaryExpression, operand);
    }
    else {
      extractOperandFromDisjunction(anIf, binaryExpression, operand);
    }
  }

  private static void extractOperandFromConjunction(@NotNull If anIf,
                                                    @NotNull BinaryExpression operandExpression,
                                                    @NotNull PhpExpression operand) {
    // This must run before the condition is replaced below, because it copies the if and measures
    // the original condition. Example: if (a && b) { x; } with the caret on a becomes if (a) { if
    // (b) { x; } }.
    If ifWithoutOperandInCondition = createIfWithoutOperandInCondition(anIf, operandExpression, operand);

    PhpPsiElement condition = anIf.getCondition();
    Statement statement = anIf.getStatement();
    if (condition == null || statement == null) return;
    condition.replace(PhpPsiUtil.unparenthesize(operand));
    statement.replace(createInnerStatement(anIf.getProject(), ifWithoutOperandInCondition, statement));
  }

  /**
   * A braced body is rebuilt by parsing a braced block around the new if's text; a single
   * statement is simply swapped for the inner if.
   */
  private static PsiElement createInnerStatement(Project project, If ifWithoutOperandInCondition, Statement statement) {
    if (statement instanceof GroupStatement) {
      return PhpPsiElementFactory.createPhpPsiFromText(
        project, GroupStatementImpl.class, "{" + ifWithoutOperandInCondition.getText() + "}");
    }
    else {
      return ifWithoutOperandInCondition;
    }
  }

  @NotNull
  private static If createIfWithoutOperandInCondition(@NotNull If anIf,
                                                      @NotNull BinaryExpression operandExpression,
                                                      @NotNull PhpExpression operand) {
    // Elements of a copy are new objects, so the operand's parent is found in the copy by its
    // range relative to the condition start. Example: a condition at offset 40 whose parent a && b
    // spans 40..46 gives the key 0..6.
    If ifWithoutOperand = (If)anIf.copy();
    PhpPsiElement condition = anIf.getCondition();
    assert condition != null;
    TextRange operandExpressionRangeInsideCondition = getRangeInsideCondition(operandExpression, condition);

    PhpPsiElement copiedCondition = ifWithoutOperand.getCondition();
    assert copiedCondition != null;
    BinaryExpression operandExpressionCopy = findConditionBinaryExpression(copiedCondition).stream()
      .filter((BinaryExpression expression) -> getRangeInsideCondition(expression, copiedCondition).equals(operandExpressionRangeInsideCondition))
      .findFirst()
      .orElseThrow(() -> new IllegalStateException("Invalid condition: " + copiedCondition.getText()));

    // The operand is a direct operand of its parent, so the copy's other side is the one the original's side names.
    PsiElement oppositeOperandCopy = operandExpression.getLeftOperand() == operand
                                     ? operandExpressionCopy.getRightOperand()
                                     : operandExpressionCopy.getLeftOperand();
    assert oppositeOperandCopy != null;
    // Replacing the copied parent with its other side removes the operand. Example: (a && b) && c
    // without b leaves a && c.
    operandExpressionCopy.replace(PhpPsiUtil.unparenthesize(oppositeOperandCopy));
    return ifWithoutOperand;
  }

  @NotNull
  private static Collection<BinaryExpression> findConditionBinaryExpression(PhpPsiElement condition) {
    // findChildrenOfType skips the root, so the condition itself is added. The cast holds here
    // because the operand's binary parent lies inside the condition, which a flattened operand
    // only has when the condition is binary.
    List<BinaryExpression> result = new ArrayList<>(PsiTreeUtil.findChildrenOfType(condition, BinaryExpression.class));
    result.add((BinaryExpression)condition);
    return result;
  }

  @NotNull
  private static TextRange getRangeInsideCondition(@NotNull BinaryExpression operandExpression, @NotNull PhpPsiElement condition) {
    // Subtracting the condition's start offset makes the range comparable between the original and
    // the copy.
    return operandExpression.getTextRange().shiftLeft(condition.getTextRange().getStartOffset());
  }

  private static void extractOperandFromDisjunction(@NotNull If anIf, @NotNull BinaryExpression binaryExpression, @NotNull PhpExpression operand) {
    PhpPsiElement condition = anIf.getCondition();
    if (condition == null) return;
    // The branch is built from the original condition, so it must come before the replace.
    // Example: if (a || b) { x; } with the caret on a becomes if (a) { x; } elseif (b) { x; }.
    ElseIf newElseIfBranch = createElseIfWithoutOperandInCondition(anIf, binaryExpression, operand);
    addElseIfBranch(anIf, newElseIfBranch);
    condition.replace(PhpPsiUtil.unparenthesize(operand));
  }

  /**
   * The new branch is placed before every existing elseif and the else, so it is tested right
   * after the extracted operand. With neither present it is appended.
   */
  private static void addElseIfBranch(@NotNull If anIf, @NotNull ElseIf elseIfWithoutOperandInCondition) {
    ElseIf[] elseIfBranches = anIf.getElseIfBranches();
    Else elseBranch = anIf.getElseBranch();
    if (elseIfBranches.length > 0) {
      ElseIf firstElseIfBranch = elseIfBranches[0];
      anIf.addBefore(elseIfWithoutOperandInCondition, firstElseIfBranch);
    }
    else if (elseBranch != null) {
      anIf.addBefore(elseIfWithoutOperandInCondition, elseBranch);
    }
    else {
      anIf.add(elseIfWithoutOperandInCondition);
    }
  }

  @NotNull
  private static ElseIf createElseIfWithoutOperandInCondition(@NotNull If anIf,
                                                              @NotNull BinaryExpression operandExpression,
                                                              @NotNull PhpExpression operand) {
    If ifWithoutOperand = createIfWithoutOperandInCondition(anIf, operandExpression, operand);
    // The if keyword is cut off and the rest is parsed after a dummy if, so the factory's first
    // elseif carries the same condition and body.
    String textWithoutIfKeyword = getTextAfterFirstChild(ifWithoutOperand);
    return PhpPsiElementFactory.createPhpPsiFromText(anIf.getProject(),
                                                     If.class,
                                                     "if (true) {} elseif " + textWithoutIfKeyword).getElseIfBranches()[0];
  }

  @NotNull
  public static String getTextAfterFirstChild(@NotNull PsiElement ifWithoutOperand) {
    // The cut starts at the end of the first child within the parent. Example: for if (b) {x} it
    // returns " (b) {x}".
    return ifWithoutOperand.getText().substring(ifWithoutOperand.getFirstChild().getTextRangeInParent().getEndOffset());
  }
}
