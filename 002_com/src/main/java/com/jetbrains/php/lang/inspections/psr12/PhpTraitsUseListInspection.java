/*
 * Reports trait imports that name several traits in one use statement, such as "use A, B;", and
 * offers a fix that splits them into separate statements. The check counts the declarations in
 * each trait use list. The fix hands the flagged list to the splitting routine of
 * PhpSplitSelectedGroupUseStatementIntention.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.intentions.groupUse.PhpSplitSelectedGroupUseStatementIntention;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpTraitsUseListInspection extends PhpInspection implements CleanupLocalInspectionTool {

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        // Created once per buildVisitor call and shared by every problem of this visitor; the fix
        // holds no state.
        final SplitTraitUseList QUICK_FIX = SplitTraitUseList.createInstance();

        return new PhpElementVisitor() {
            @Override
            public void visitPhpUseList(PhpUseList useList) {
                // A list with one declaration, such as "use A;", passes, while "use A, B;" has two
                // and is reported.
                if (useList.isTraitImport() && useList.getDeclarations().length > 1) { // so there are use traits where are more than one per line
                    holder.registerProblem(useList, SEVERAL_TRAIT_USES, QUICK_FIX);
                }
            }
        };
    }

    @NotNull
    public static final String SEVERAL_TRAIT_USES = "PSR-12: Traits MUST be included one-per-line";

    @NotNull
    public static final String EXTRACT_USE = "PSR-12: split to several use statements";

    private static final class SplitTraitUseList implements LocalQuickFix {

        @Nls(capitalization = Nls.Capitalization.Sentence)
        @NotNull
        @Override
        public String getFamilyName() {
            return EXTRACT_USE;
        }

        @Override
        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
            // The descriptor element is the use list registered by the visitor, so the cast
            // matches it.
            PhpSplitSelectedGroupUseStatementIntention.splitUseList(project, (PhpUseList) descriptor.getPsiElement());
        }


        private SplitTraitUseList() {
        }

        static private SplitTraitUseList createInstance() {
            return new SplitTraitUseList();
        }
    }
}
