package com.jetbrains.php.refactoring.introduce.introduceVariable;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBaseHandler;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBasePresenter;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

/**
 * The base of introducing a variable in a function's code, as far as introducing a parameter uses it: the occurrences in
 * the function outside the functions and classes in it, and the variable put in place of the expression.
 */
public abstract class PhpIntroduceVariableHandler
  extends PhpIntroduceBaseHandler<PhpIntroduceVariableSettings, PhpIntroduceBasePresenter<PhpIntroduceVariableSettings>> {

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

  /** The variable of the name, or, for a part of an expression or string, the expression with the variable in place of the part. */
  public static PsiElement getNewExpressionForOriginalElement(PhpIntroduceContext introduceContext, PhpIntroduceVariableSettings settings) {
    String variable = "$" + settings.getName();
    if (introduceContext.isPhysical()) return PhpPsiElementFactory.createVariable(introduceContext.getProject(), settings.getName(), true);
    PsiElement physical = introduceContext.getPhysicalElement();
    return physical instanceof BinaryExpression binary
           ? insertIntoBinaryExpression(binary, introduceContext.getLogicalElementRange(), variable)
           : insertIntoStringByConcatenation((StringLiteralExpression)physical, introduceContext.getLogicalElementRange(), variable);
  }

  /** Puts the expression in place of every other occurrence, where the settings say so. */
  public static void replaceOccurrences(PhpIntroduceContext introduceContext, PhpIntroduceVariableSettings settings, PsiElement expression) {
    if (!settings.isReplaceAllOccurrences()) return;
    for (PsiElement occurrence : introduceContext.getOccurrences()) occurrence.replace(expression);
  }
}
