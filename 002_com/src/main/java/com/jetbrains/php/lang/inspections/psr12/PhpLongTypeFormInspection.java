/*
 * Flags PHPDoc types written as the long keywords integer or boolean, and offers a fix that
 * replaces them with int or bool. Every type in a doc comment is tested by name against a fixed
 * set.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Example:
 * <code>
 * <pre>
 * /**
 *  * @param integer $var
 *  * /
 * public function bar($var) {}
 * <pre/>
 * </code>
 * is a violation of PSR-12 the code style (there should be not @param integer ...).
 */
public class PhpLongTypeFormInspection extends PhpInspection implements CleanupLocalInspectionTool {
  public static final @Nls String LONG_TYPE_FORM = "PSR-12: Short form of type keywords should be used";
  public static final @Nls String CONVERT_TO_SHORT_FORM = "PSR-12: convert to short form";

  /**
   * The set lookup is case-sensitive, so "Integer" or "BOOLEAN" is not reported.
   */
  private static final Set<String> LONG_TYPES = ContainerUtil.newHashSet("integer", "boolean");

  public @NotNull
  PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      // The fix is stateless, so one instance serves every problem this visitor reports.
      private final PhpConvertToShortFormQuickFix QUICK_FIX = PhpConvertToShortFormQuickFix.createInstance();

      @Override
      public void visitPhpDocType(PhpDocType type) {
        if (LONG_TYPES.contains(type.getName())) {
          holder.registerProblem(type, LONG_TYPE_FORM, QUICK_FIX);
        }
      }
    };
  }

  private static final class PhpConvertToShortFormQuickFix implements LocalQuickFix {

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return CONVERT_TO_SHORT_FORM;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The cast holds because problems are registered only on PhpDocType elements. Any name other
      // than "integer" maps to "bool", which relies on LONG_TYPES holding just these two names.
      descriptor.getPsiElement().replace(PhpPsiElementFactory
                                           .createPhpDocType(project, "integer".equals(((PhpDocType)descriptor.getPsiElement()).getName()) ? "int" : "bool"));
    }

    private static PhpConvertToShortFormQuickFix createInstance() {
      return new PhpConvertToShortFormQuickFix();
    }
  }
}
