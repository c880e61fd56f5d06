/*
 * Reports "new" expressions written without parentheses, such as "new Foo", and offers a fix that
 * appends an empty argument list. The visitor skips expressions that already have a parameter list
 * or that hold a class body. The fix reparses the expression text with "()" added and swaps the
 * result in.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpNewClassMissingParameterListInspection extends PhpInspection implements CleanupLocalInspectionTool {


    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new PhpElementVisitor() {
            // One fix instance per visitor is shared by every problem that visitor reports, since
            // the fix works only from the descriptor.
            private final PhpAddParameterListQuickFix QUICK_FIX = PhpAddParameterListQuickFix.createInstance(holder.getProject());

            @Override
            public void visitPhpNewExpression(NewExpression expression) {
                // A PhpClass child means an anonymous class such as "new class {}", which is left
                // alone.
                if (ArrayUtil.isEmpty(PsiTreeUtil.getChildrenOfType(expression, ParameterList.class))
                    && PsiTreeUtil.getChildOfType(expression, PhpClass.class) == null) {
                    holder.registerProblem(expression, MISSING_PARAMETER_LIST, QUICK_FIX);
                }
            }
        };
    }

    @NotNull
    public static final String MISSING_PARAMETER_LIST = "PSR-12: Missing parameter list";

    @NotNull
    public static final String ADD_MISSING_PARAMETER_LIST = "PSR-12: add missing parameter list";

    private static final class PhpAddParameterListQuickFix implements LocalQuickFix {

        @Nls(capitalization = Nls.Capitalization.Sentence)
        @NotNull
        @Override
        public String getFamilyName() {
            return ADD_MISSING_PARAMETER_LIST;
        }

        @Override
        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
            // The registered element is the whole NewExpression, so the cast matches what
            // visitPhpNewExpression passed.
            NewExpression element = (NewExpression) descriptor.getPsiElement();
            // Example: "new Foo" becomes the text "new Foo()", which is parsed into a fresh
            // expression; if parsing yields no NewExpression, the original stays unchanged.
            NewExpression newExpression = PhpPsiElementFactory.createFromText(element.getProject(), NewExpression.class, element.getText() + "()");
            if (newExpression != null) {
                element.replace(newExpression);
            }
        }

        private PhpAddParameterListQuickFix(@NotNull Project project) {
        }

        static private PhpAddParameterListQuickFix createInstance(@NotNull Project project) {
            return new PhpAddParameterListQuickFix(project);
        }



    }
}
