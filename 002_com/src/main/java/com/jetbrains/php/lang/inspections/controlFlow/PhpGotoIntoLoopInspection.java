/*
 * Flags goto labels that sit inside a loop the jumping goto is not itself inside. For every goto
 * with a name, the visitor collects the loops enclosing the goto, resolves the goto to its labels,
 * and reports each label whose nearest enclosing loop is missing from that set. Both loop lookups
 * go through the same ancestor search, which stops at a scope holder.
 */
package com.jetbrains.php.lang.inspections.controlFlow;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import gnu.trove.THashSet;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpGotoIntoLoopInspection extends PhpInspection {
  private static final String DESCRIPTION = "'goto' labels inside loops or switch statements are not allowed";

  private static final int MAX_LOOPS = 5;

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpGoto(PhpGoto element) {
        final ASTNode node = element.getNameNode();
        final PsiElement psi = node == null ? null : node.getPsi();
        if (psi == null) {
          return;
        }

        // Loops around the goto are allowed targets: jumping to a label within a loop the goto
        // already runs inside does not enter that loop.
        final Set<PsiElement> gotoLoop = getAllParentLoops(element);
        final ResolveResult[] results = element.multiResolve(false);
        for (final ResolveResult result : results) {
          final PsiElement resultElement = result.getElement();
          if (resultElement instanceof PhpGotoLabel) {
            final PsiElement loop = getParentLoop(resultElement);
            // Only the label's innermost loop is compared. Example: a goto inside loop A and a
            // label inside loop B nested in A gives loop B, which is not in {A}, so the label is
            // reported. A label in A itself passes.
            if (loop != null && !gotoLoop.contains(loop)) {
              holder.registerProblem(resultElement, DESCRIPTION);
            }
          }
        }
      }

      @NotNull
      private Set<PsiElement> getAllParentLoops(@Nullable PsiElement element) {
        final Set<PsiElement> loops = new THashSet<>();

        // collect at most MAX_LOOPS enclosing loops
        for (element = getParentLoop(element); element != null && loops.size() < MAX_LOOPS; element = getParentLoop(element)) {
          loops.add(element);
        }

        return loops;
      }

      @Nullable
      private PsiElement getParentLoop(@Nullable PsiElement element) {
        // The search excludes the element itself and uses PhpScopeHolder.INSTANCE_OF as the stop
        // condition, so loops outside the nearest scope holder are not reached.
        return PhpPsiUtil.getParentByCondition(element, true, PhpCodeInsightUtil.LOOP_STATEMENTS, PhpScopeHolder.INSTANCE_OF);
      }
    };
  }
}
