package com.jetbrains.php.refactoring.introduce.introduceVariable;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBaseHandler;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBasePresenter;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.introduceParameter.PhpIntroduceParameterDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Introduces a variable in a function's or file's code: the expression is assigned to it before the statement it is in, and
 * the variable takes its place and, where asked, that of the other occurrences in the scope outside the functions and
 * classes in it. Introducing a parameter uses the occurrences and the variable put in place of the expression too.
 */
public class PhpIntroduceVariableHandler
  extends PhpIntroduceBaseHandler<PhpIntroduceVariableSettings, PhpIntroduceBasePresenter<PhpIntroduceVariableSettings>> {
  @NotNull
  @Override
  public String getRefactoringName() {
    return RefactoringBundle.message("introduce.variable.title");
  }

  /**
   * Asks for the name: the expression's words, else "value"; and whether to replace every occurrence.
   */
  @Override
  protected PhpIntroduceBasePresenter<PhpIntroduceVariableSettings> getPresenter(PhpIntroduceContext introduceContext) {
    return new PhpIntroduceBasePresenter<>(new PhpIntroduceParameterDialog(introduceContext.getProject()) {
      @Override
      protected String suggestName(List<String> words) {
        return words.isEmpty() ? "value" : super.suggestName(words);
      }
    }, this, introduceContext);
  }

  @Override
  protected PsiElement findScope(PsiElement element) {
    return PhpPsiUtil.getScopeHolder(element);
  }

  @Override
  protected boolean isSupportedExpression(PsiElement expression) {
    return expression instanceof PhpExpression;
  }

  /**
   * A scope, and a statement around the expression (not a field or parameter default) for the assignment to go before.
   */
  @Override
  protected boolean isSupportedScope(PsiElement scope, PsiElement expression) {
    return scope != null && PhpPsiUtil.getParentByCondition(
      expression, false, e -> e instanceof Statement || e instanceof Field || e instanceof Parameter) instanceof Statement;
  }

  @Override
  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext, PhpIntroduceVariableSettings settings) {
    super.doRefactoring(introduceContext, settings);
    PsiElement statement = introduceContext.getContext();
    Statement assignment = PhpPsiElementFactory.createStatement(
      introduceContext.getProject(), "$" + settings.getName() + " = " + introduceContext.getLogicalElement().getText() + ";");
    PsiElement added = statement.getParent().addBefore(assignment, statement);
    statement.getParent().addBefore(PhpCodeEditUtil.createNewLine(introduceContext.getProject()), statement);
    PsiElement variable = getNewExpressionForOriginalElement(introduceContext, settings);
    introduceContext.getPhysicalElement().replace(variable);
    replaceOccurrences(introduceContext, settings, PhpPsiElementFactory.createVariable(introduceContext.getProject(), settings.getName(), true));
    return added;
  }

  @Override
  protected MultiMap<PsiElement, PsiElement> getOccurrences(PsiElement scope, PsiElement sample, boolean isPhysical, PsiElement sampleContext,
                                                            TextRange elementRange, PhpIntroduceContext introduceContext) {
    return new OccurrencesCollector(scope, sample, isPhysical, sampleContext, elementRange) {
      @Override
      protected void init() {
      }

      @Override
      protected boolean processContext(PsiElement element) {
        return !(element instanceof Function) && !(element instanceof PhpClass);
      }
    }.getOccurrences();
  }

  /**
   * The variable of the name, or, for a part of an expression or string, the expression with the variable in place of the part.
   */
  public static PsiElement getNewExpressionForOriginalElement(@NotNull PhpIntroduceContext introduceContext,
                                                              @NotNull PhpIntroduceVariableSettings settings) {
    String variable = "$" + settings.getName();
    if (introduceContext.isPhysical()) return PhpPsiElementFactory.createVariable(introduceContext.getProject(), settings.getName(), true);
    PsiElement physical = introduceContext.getPhysicalElement();
    return physical instanceof BinaryExpression
           ? insertIntoBinaryExpression((BinaryExpression)physical, introduceContext.getLogicalElementRange(), variable)
           : insertIntoStringByConcatenation((StringLiteralExpression)physical, introduceContext.getLogicalElementRange(), variable);
  }

  /**
   * Puts the expression in place of the element introduced, and answers the statement, field or parameter it then stands in.
   */
  @Nullable
  public static PsiElement findAnchor(@NotNull PhpIntroduceContext introduceContext, @NotNull PhpIntroduceVariableSettings settings,
                                      @NotNull PsiElement expression) {
    PsiElement replaced = introduceContext.getPhysicalElement().replace(expression);
    return PhpPsiUtil.getParentByCondition(replaced, false, e -> e instanceof Statement || e instanceof Field || e instanceof Parameter);
  }

  /**
   * Puts the expression in place of every other occurrence, where the settings say so.
   */
  public static void replaceOccurrences(PhpIntroduceContext introduceContext, PhpIntroduceVariableSettings settings, PsiElement expression) {
    if (!settings.isReplaceAllOccurrences()) return;
    for (PsiElement occurrence : introduceContext.getOccurrences()) occurrence.replace(expression);
  }
}
