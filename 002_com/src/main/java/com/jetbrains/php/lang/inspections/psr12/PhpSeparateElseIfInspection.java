/*
 * Reports an else branch whose body is a lone if, as found by
 * PhpMergeNestedConditionIntention.getInnerOnlyIf, because PSR-12 asks for elseif in place of
 * "else if". The problem is registered with an empty quick-fix array, so no automatic fix is
 * offered.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.intentions.PhpMergeNestedConditionIntention;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpSeparateElseIfInspection extends PhpInspection implements CleanupLocalInspectionTool {

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new PhpElementVisitor() {
            @Override
            public void visitPhpElse(Else elseStatement) {
                // A null result means the else body is something other than a single if, and
                // nothing is reported.
                If ifStatement = PhpMergeNestedConditionIntention.getInnerOnlyIf(elseStatement.getStatement());
                if (ifStatement != null) {
                    holder.registerProblem(elseStatement, SEPARATE_ELSE_IF, new LocalQuickFix[0]);
                }
            }
        };
    }

    @NotNull
    public static final String SEPARATE_ELSE_IF = "PSR-12: Usage of 'else if' construct";
}
