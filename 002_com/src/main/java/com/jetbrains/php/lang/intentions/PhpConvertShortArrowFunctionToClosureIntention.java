/*
 * Rewrites the PHP short arrow function enclosing the caret into a traditional closure. invoke
 * first collects every piece it needs, namely the fn keyword, the => token, the body expression
 * and the outer variables, and returns before touching the tree if a piece is missing. It then
 * swaps the keyword, deletes the arrow, turns the expression into a braced return statement and
 * finally adds a use list for the collected variables.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.inspections.PhpUndefinedVariableInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.FunctionImpl;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpConvertShortArrowFunctionToClosureIntention extends BaseElementAtCaretIntentionAction {

  public static final String FIX_NAME = "Convert the arrow function to a traditional closure";

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) return false;
    final Function function = PhpPsiUtil.getParentByCondition(element, false, Function.INSTANCEOF);

    // isClosure alone also matches traditional closures, so the short-arrow check keeps the
    // intention off them.
    return function != null && function.isClosure() && FunctionImpl.isShortArrowFunction(function);
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    Function function = PhpPsiUtil.getParentByCondition(element, false, Function.INSTANCEOF);

    if (function == null) return;

    PsiElement kwFN = findNode(function, PhpTokenTypes.kwFN);
    if (kwFN == null) return;

    Parameter[] parameters = function.getParameters();
    // Gathered before any edit, while the variables still sit in the arrow body; e.g. in fn($x) =>
    // $x + $y only $y is kept, since $x resolves to a parameter.
    Variable[] externalVariables = StreamEx.of(PsiTreeUtil.findChildrenOfType(function, Variable.class))
      .filter(e -> shouldBeAddedToUseList(e, parameters))
      .toArray(Variable.class);

    PsiElement opHash = findNode(function, PhpTokenTypes.opHASH_ARRAY);
    if (opHash == null) return;

    final PsiElement returnArgument = FunctionImpl.getShortArrowFunctionArgument(function);
    if (returnArgument == null) return;

    // The factory parses a closure snippet and takes its function keyword token to stand in for
    // fn.
    kwFN.replace(PhpPsiElementFactory.createFromText(project, PhpTokenTypes.kwFUNCTION, "function () {}"));
    opHash.delete();

    // The expression is re-parsed from its text into a return statement, which is then wrapped in
    // braces to form the closure body.
    PhpReturn returnStatement = (PhpReturn)returnArgument.replace(PhpPsiElementFactory.createReturnStatement(project, returnArgument.getText()));
    PhpRefactoringUtil.wrapWithBraces(project, returnStatement);

    if (externalVariables.length > 0) {
      PhpUndefinedVariableInspection.addUseListWithVariables(project, function, externalVariables);
    }
  }

  private static boolean shouldBeAddedToUseList(@NotNull Variable e, Parameter[] parameters) {
    // A variable qualifies when it has a non-empty name, may be captured lexically, and does not
    // resolve to one of the function's own parameters.
    return StringUtil.isNotEmpty(e.getName()) && PhpAnnotatorVisitor.canBeUsedAsLexicalVariable(e) &&
           !ArrayUtil.contains(e.resolve(), parameters);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return FIX_NAME;
  }

  @Nullable
  private static PsiElement findNode(PsiElement element, IElementType elementType) {
    // Searches only the direct AST children of the element and returns null when no child has the
    // type.
    ASTNode fnNode = element.getNode().findChildByType(elementType);
    return fnNode != null ? fnNode.getPsi() : null;
  }

  @NotNull
  @Override
  public String getText() {
    return getFamilyName();
  }
}
