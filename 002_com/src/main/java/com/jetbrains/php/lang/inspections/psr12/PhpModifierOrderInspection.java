/*
 * Reports modifier lists whose keywords break the order abstract or final, then visibility, then
 * static, and offers a fix that rewrites the list. The visitor finds the first visibility token
 * and the first static token among the list's modifier children. It flags the list when an
 * abstract or final token follows either of them, or when a static token comes before the
 * visibility. The fix is tied to the flagged list through a smart pointer and rebuilds the
 * keywords in that order.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpModifierOrderInspection extends PhpInspection implements CleanupLocalInspectionTool {

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new PhpElementVisitor() {
            @Override
            public void visitPhpModifierList(PhpModifierList modifierList) {
                // Only modifier tokens are examined, and whitespace and other children are
                // ignored, so the indices below are positions among the modifiers alone.
                ASTNode[] children = modifierList.getNode().getChildren(PhpTokenTypes.tsMODIFIERS);
                if (ArrayUtil.isEmpty(children)) return;

                ASTNode visibilityNode = ContainerUtil.find(children, (Condition<ASTNode>) input -> PhpTokenTypes.tsVISIBILITY_MODIFIERS.contains(input.getElementType()));

                ASTNode staticNode = ContainerUtil.find(children, (Condition<ASTNode>) input -> PhpTokenTypes.kwSTATIC.equals(input.getElementType()));

                boolean wrongOrder = false;
                // Example: in "public final function", final at index 1 follows public at 0 and
                // trips the first clause; in "static public", static at 0 comes before public at 1
                // and trips the second; "final public static" passes.
                for (int i = 0; i < children.length; ++i) {
                    ASTNode child = children[i];
                    IElementType type = child.getElementType();
                    if (beforeSet.contains(type)
                        && (visibilityNode != null && i > ArrayUtil.indexOf(children, visibilityNode)
                            || staticNode != null && i > ArrayUtil.indexOf(children, staticNode))
                        || type == PhpTokenTypes.kwSTATIC && visibilityNode != null && i < ArrayUtil.indexOf(children, visibilityNode)) {
                        wrongOrder = true;
                    }
                }
                if (wrongOrder) {
                    holder.registerProblem(modifierList, ORDER_OF_MODIFIERS_IS_WRONG, new PhpFixModifierOrderQuickFix(modifierList));
                }
            }
        };
    }

    @NotNull
    public static final String ORDER_OF_MODIFIERS_IS_WRONG = "PSR-12: Order of modifiers is incorrect";

    @NotNull
    public static final String FIX_MODIFIER_ORDER = "PSR-12: Fix modifiers order";
    /**
     * Keywords that must come before both the visibility keyword and static.
     */
    TokenSet beforeSet = TokenSet.create(PhpTokenTypes.kwABSTACT, PhpTokenTypes.kwFINAL);

    private static final class PhpFixModifierOrderQuickFix implements LocalQuickFix {

        /**
         * A smart pointer keeps the target reachable across PSI edits made between reporting and
         * applying; if the list is gone, applyFix does nothing.
         */
        private final SmartPsiElementPointer<PhpModifierList> myList;

        PhpFixModifierOrderQuickFix(@NotNull PhpModifierList list) {
            myList = SmartPointerManager.getInstance(list.getProject()).createSmartPsiElementPointer(list);
        }

        @Nls(capitalization = Nls.Capitalization.Sentence)
        @NotNull
        @Override
        public String getFamilyName() {
            return FIX_MODIFIER_ORDER;
        }

        @Override
        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
            PhpModifierList element = myList.getElement();
            if (element != null) {
                // Only these six keywords are carried over, always in this order; for "static
                // public" the text becomes "public static ".
                final String builder = (element.hasAbstract() ? "abstract " : "") + (element.hasFinal() ? "final " : "") +
                                       (element.hasPublic() ? "public " : "") + (element.hasPrivate() ? "private " : "") +
                                       (element.hasProtected() ? "protected " : "") + (element.hasStatic() ? "static " : "");
                // The keywords are parsed inside a dummy method declaration, and its first child,
                // the modifier list, becomes the replacement.
                PsiElement newModifierList = PhpPsiElementFactory.createMethod(myList.getProject(), builder + " function foo();").getFirstChild();
                element.replace(newModifierList);
            }
        }
    }
}
