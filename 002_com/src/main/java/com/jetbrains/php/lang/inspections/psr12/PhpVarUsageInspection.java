/*
 * Flags PHP modifier lists that contain the `var` keyword and attaches one shared quick fix that
 * swaps the list for a public one. The visitor looks only at the direct AST children of each
 * modifier list for the `var` token. A match registers a problem on the whole list, with the
 * PSR-12 message. Applying the fix replaces that same list with a newly built public, implemented,
 * non-static modifier list.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpVarUsageInspection extends PhpInspection implements CleanupLocalInspectionTool {

  public static final String USAGE_OF_VAR = "PSR-12: Usage of var";
  public static final String REPLACE_VAR_WITH_PUBLIC = "PSR-12: replace var with public";
  /**
   * One stateless instance is reused for every problem this inspection registers, so the fix must
   * keep no per-problem state.
   */
  private static final PhpFixVarQuickFix QUICK_FIX = PhpFixVarQuickFix.createInstance();

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {

      @Override
      public void visitPhpModifierList(PhpModifierList modifierList) {
        // Only direct children of the list's node are filtered for the `var` token; an empty
        // result array means the list has no `var` and nothing is reported.
        if (!ArrayUtil.isEmpty(modifierList.getNode()
                                 .getChildren(TokenSet.create(new IElementType[]{PhpTokenTypes.kwVAR})))) {
          holder.registerProblem(modifierList, USAGE_OF_VAR, QUICK_FIX);
        }
      }
    };
  }

  private static final class PhpFixVarQuickFix implements LocalQuickFix {

    private final static PhpFixVarQuickFix INSTANCE = new PhpFixVarQuickFix();

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return REPLACE_VAR_WITH_PUBLIC;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The cast relies on the descriptor element being the modifier list that the visitor
      // registered.
      PhpModifierList element = (PhpModifierList) descriptor.getPsiElement();
      if (element != null) {
        // The new list is built from the public constant alone, so no child of the replaced list
        // is carried over.
        PhpModifierList mod = PhpPsiElementFactory.createModifierList(project, PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC);
        element.replace(mod);
      }
    }

    private static PhpFixVarQuickFix createInstance() {
      return PhpFixVarQuickFix.INSTANCE;
    }
  }
}
