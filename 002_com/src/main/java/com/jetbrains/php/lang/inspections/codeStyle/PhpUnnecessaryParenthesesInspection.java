/*
 * Reports parenthesized expressions whose parentheses do not change the meaning and offers a quick
 * fix that replaces them with the inner expression. The decision depends only on the parent
 * element: nested parentheses and non-expression parents always count as unnecessary, and every
 * other expression parent is handed to PhpParenthesesPrecedenceAnalyzer. A single stateless fix
 * instance is shared by all reported problems.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Inspection suggests to remove unnecessary parentheses in expressions
 */
public class PhpUnnecessaryParenthesesInspection extends PhpInspection {
  /**
   * One shared instance works because the fix keeps no fields and reads everything from the
   * descriptor.
   */
  private static final LocalQuickFix FIX = new PhpUnparenthesizeQuickFix();
  private static final String NAME = "Parentheses are unnecessary";
  public static final String FIX_NAME = "Remove unnecessary parentheses";

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {

      @Override
      public void visitPhpParenthesizedExpression(ParenthesizedExpression expression) {
        if (isParensUnnecessary(expression)) {
          holder.registerProblem(expression, NAME, FIX);
        }
      }
    };
  }

  /**
   * The rules are checked in order. If the parent is itself parenthesized, as in `((x))`, the
   * result is true without consulting the analyzer. If the parent is not a PhpExpression at all,
   * the result is also true. Otherwise the analyzer decides whether operator precedence already
   * yields the same grouping.
   */
  public static boolean isParensUnnecessary(@NotNull final ParenthesizedExpression expression) {
    final PsiElement parent = expression.getParent();

    if (!(parent instanceof ParenthesizedExpression) && parent instanceof PhpExpression) {
      return PhpParenthesesPrecedenceAnalyzer.precedenceMatchesParenthesesGrouping(parent, expression);
    }

    return true;
  }

  private static class PhpUnparenthesizeQuickFix extends PhpQuickFixBase {
    @Override
    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getFamilyName() {
      return FIX_NAME;
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
      // tryCast yields null if the start element is no longer a parenthesized expression, and then
      // nothing changes.
      ParenthesizedExpression parenthesizedExpression =
        ObjectUtils.tryCast(descriptor.getStartElement(), ParenthesizedExpression.class);

      if (parenthesizedExpression != null) {
        // When extract returns null, nothing is replaced; otherwise the whole parenthesized node
        // is swapped for the inner expression.
        PhpPsiElement subExpression = parenthesizedExpression.extract();

        if (subExpression != null) {
          parenthesizedExpression.replace(subExpression);
        }
      }
    }
  }
}
