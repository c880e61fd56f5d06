/*
 * Reports PHP cast operators that are deprecated at the project's configured language level: the
 * unset cast from PHP 7.2 and the real spelling of the float cast from 7.4. The visitor looks at
 * each unary expression's operator token, and checkCastExpressionDeprecation compares the project
 * level with that cast's threshold before registering a deprecation-style problem. Only the real
 * cast gets a quick fix, which rebuilds the expression as a (float) cast of the same operand.
 * isRealCast is shared by detection and the fix, so both agree on what counts as a real cast.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDeprecatedCastInspection extends PhpInspection {
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpUnaryExpression(UnaryExpression expr) {
        final PsiElement operation = expr.getOperation();
        // The unset cast is reported with no quick fix, because no fixes are passed.
        if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.opUNSET_CAST)) {
          checkCastExpressionDeprecation(holder, operation, PhpLanguageLevel.PHP720);
        }
        else if (isRealCast(operation)) {
          // The real cast is reported with the fix that rewrites it to (float).
          checkCastExpressionDeprecation(holder, operation, PhpLanguageLevel.PHP740, PhpReplaceWithFloatCastQuickFix.INSTANCE);
        }
      }
    };
  }

  /**
   * The language level is read from the project configuration on each call, so a settings change
   * shows on the next pass. For example, at PHP 7.3 an unset cast (threshold 7.2) is reported, but
   * a real cast (threshold 7.4) is not.
   */
  private static void checkCastExpressionDeprecation(@NotNull ProblemsHolder holder, @NotNull PsiElement operation,
                                                     @NotNull PhpLanguageLevel levelStartingFromCastIsDeprecated, LocalQuickFix... fixes) {
    final PhpLanguageLevel currentLanguageLevel = PhpProjectConfigurationFacade.getInstance(operation.getProject()).getLanguageLevel();
    if (currentLanguageLevel.isAtLeast(levelStartingFromCastIsDeprecated)) {
      holder.registerProblem(
        operation,
        PhpBundle.message("inspection.deprecated.cast", operation.getText(), levelStartingFromCastIsDeprecated.getPresentableName()),
        ProblemHighlightType.LIKE_DEPRECATED,
        fixes
      );
    }
  }

  @Nullable
  @Override
  protected PhpLanguageLevel getMinimumSupportedLanguageLevel() {
    // This matches the lowest threshold used in this inspection.
    return PhpLanguageLevel.PHP720;
  }

  /**
   * A float-cast token alone is not enough. The keyword inside the parentheses must equal real,
   * ignoring case, so (REAL) matches and (float) does not.
   */
  @Contract("null -> false")
  private static boolean isRealCast(PsiElement operation) {
    if (!PhpPsiUtil.isOfType(operation, PhpTokenTypes.opFLOAT_CAST)) {
      return false;
    }

    TextRange range = PhpAnnotatorVisitor.getCastKeywordRange(operation);
    // If no keyword range can be found, the token is not treated as a real cast.
    if (range == null) {
      return false;
    }

    return range.substring(operation.getText()).equalsIgnoreCase("real");
  }

  /**
   * The fix holds no state, so one shared instance serves every problem.
   */
  private static class PhpReplaceWithFloatCastQuickFix implements LocalQuickFix {
    static final LocalQuickFix INSTANCE = new PhpReplaceWithFloatCastQuickFix();

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return "Replace with (float) cast";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The problem was registered on the operator token, so this walks up to the enclosing unary
      // expression. It re-checks isRealCast, so a descriptor left over after an edit does nothing.
      final UnaryExpression realCast = PhpPsiUtil.getParentByCondition(
        descriptor.getStartElement(),
        e -> e instanceof UnaryExpression && isRealCast(((UnaryExpression)e).getOperation())
      );

      if (realCast == null) {
        return;
      }

      PhpPsiElement value = realCast.getValue();
      // A cast with no operand, as in incomplete code, is left unchanged.
      if (value == null) {
        return;
      }

      // The operand's source text is prefixed with (float) and parsed as a new unary expression,
      // so (real)$x becomes (float)$x.
      realCast.replace(PhpPsiElementFactory.createPhpPsiFromText(project, UnaryExpression.class, "(float)" + value.getText()));
    }
  }
}
