/*
 * Reports PHP `use` imports whose name has a single segment in the global namespace, such as `use
 * Foo;`, since importing `\Foo` under its own name adds nothing. The visitor runs once per use
 * element and stops at the first filter that matches, so only plain class imports that sit outside
 * group braces reach the name check.
 */
package com.jetbrains.php.lang.inspections.probablyBug;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpNonCompoundUseInspection extends PhpInspection {
  private static final String DESCRIPTION_TEMPLATE = "The use statement with non-compound name '#ref' has no effect";

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpUse(PhpUse expression) {
        // A zero-length element has no text for `#ref` to highlight, so it is skipped.
        if (expression.getTextLength() == 0) {
          return;
        }
        // Trait, function and const imports are exempt, and so are entries inside grouped use
        // braces.
        if (expression.isTraitImport() || PhpUseImpl.isOfFunction(expression) || PhpUseImpl.isOfConst(expression)) {

        }
        else if (PhpPsiUtil.isOfType(expression.getParent(), PhpElementTypes.USE_BRACES)) {

        }
        else if (isNonCompoundUseName(expression)) {
          holder.registerProblem(expression, DESCRIPTION_TEMPLATE, LocalQuickFix.EMPTY_ARRAY);
        }
      }

      private boolean isNonCompoundUseName(PhpUse expression) {
        // For `use Foo;` the namespace is `\` and the FQN `\Foo` equals `toFQN("Foo")`, so this
        // returns true.
        return "\\".equals(expression.getNamespaceName()) &&
               PhpLangUtil.equalsClassNames(expression.getFQN(), PhpLangUtil.toFQN(expression.getName()));
      }
    };
  }
}
