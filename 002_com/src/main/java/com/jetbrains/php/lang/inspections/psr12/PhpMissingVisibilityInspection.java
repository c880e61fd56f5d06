/*
 * Reports class members declared without a visibility keyword and offers a fix that inserts
 * public. Two visitor hooks find the cases: one inspects modifier lists that carry no visibility
 * token, the other catches fields and constants that have no modifier list at all. Both pass
 * through a shared helper that anchors the problem on the member's name identifier. The single
 * quick fix later climbs from that identifier to the declaration, adds a public modifier list and
 * reformats the result.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpMissingVisibilityInspection extends PhpInspection implements CleanupLocalInspectionTool {

    /**
     * Tokens that count as a visibility declaration; var is included, so "var $x;" counts as
     * visible and is not reported.
     */
    TokenSet visibilityModifiers = TokenSet.orSet(PhpTokenTypes.tsVISIBILITY_MODIFIERS, TokenSet.create(PhpTokenTypes.kwVAR));

    @NotNull
    public static final String MISSING_VISIBILITY = "PSR-12: Missing visibility definition";

    @NotNull
    public static final String ADD_PUBLIC_VISIBILITY = "PSR-12: add public visibility";

    /**
     * One instance serves every reported problem because the fix keeps no per-problem state and
     * reads everything from the descriptor.
     */
    private static final PhpAddPublicQuickFix QUICK_FIX = PhpAddPublicQuickFix.createInstance();

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new PhpElementVisitor() {
            @Override
            public void visitPhpModifierList(PhpModifierList modifierList) {
                // A list holding only "static" or "abstract" has none of these tokens and goes on
                // to the checks below.
                if (ArrayUtil.isEmpty(modifierList.getNode().getChildren(visibilityModifiers))) {
                    PsiElement parent = modifierList.getParent();
                    if (parent instanceof Method) {
                        registerProblem((PhpNamedElement) parent);
                    }
                    else {
                        // For properties and constants the modifier list is not the member's
                        // parent, so the member is taken as the next sibling; in "static $count;"
                        // the list "static" is followed by the field $count.
                        final PsiElement siblingIgnoreWhitespace = PhpPsiUtil.getNextSiblingIgnoreWhitespace(modifierList, true);
                        if (siblingIgnoreWhitespace instanceof Field || siblingIgnoreWhitespace instanceof Constant) {
                            registerProblem((PhpNamedElement) siblingIgnoreWhitespace);
                        }
                    }
                }
            }

            @Override
            public void visitPhpField(Field field) {
                // Catches declarations with no modifier list at all, such as "const LIMIT = 10;"
                // in a class; when a list exists, visitPhpModifierList makes the decision instead.
                if (!(field.getParent().getFirstChild() instanceof PhpModifierList)) {
                    // Class constants accept a visibility only from PHP 7.1, so at older
                    // configured language levels they are not reported.
                    if (field.isConstant() && !PhpProjectConfigurationFacade.getInstance(field.getProject()).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP710)) {
                        return;
                    }

                    registerProblem(field);
                }
            }

            // Elements without a name identifier are skipped, since both the problem and the fix
            // use it as the anchor.
            private void registerProblem(PhpNamedElement element) {
                PsiElement nameIdentifier = element.getNameIdentifier();
                if (nameIdentifier != null) {
                    holder.registerProblem(nameIdentifier, MISSING_VISIBILITY, QUICK_FIX);
                }
            }
        };
    }

    private static final class PhpAddPublicQuickFix implements LocalQuickFix {

        private static final PhpAddPublicQuickFix INSTANCE = new PhpAddPublicQuickFix();

        @Nls(capitalization = Nls.Capitalization.Sentence)
        @NotNull
        @Override
        public String getFamilyName() {
            return ADD_PUBLIC_VISIBILITY;
        }

        @Override
        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
            // The descriptor element is the name identifier registered by the visitor, so its
            // parent is the declared member.
            PsiElement element = descriptor.getPsiElement().getParent();
            // A class constant gets a public modifier list in front of its enclosing declaration
            // statement, so every constant listed in that declaration is kept.
            if (PhpPsiUtil.isOfType(element, PhpStubElementTypes.CLASS_CONST)) {
                PsiElement statement = element.getParent();
                statement.addBefore(PhpPsiElementFactory.createModifierList(project, PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC),
                                    statement.getFirstChild());
            }
            else {
                // Other members get the new public list inserted directly before the element
                // within its parent.
                element.getParent().addBefore(PhpPsiElementFactory.createModifierList(project, PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC),
                                              element);
            }
            final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
            PsiFile file = descriptor.getPsiElement().getContainingFile();
            if (file != null) {
                final Document document = documentManager.getDocument(file);
                if (document != null) {
                    // Pending PSI changes must be committed to the document before the formatter
                    // runs; the reformat then fixes the spacing around the inserted keyword.
                    documentManager.doPostponedOperationsAndUnblockDocument(document);
                    CodeStyleManager.getInstance(project).reformat(element.getParent());
                }
            }
        }

        private static PhpAddPublicQuickFix createInstance() { return INSTANCE; }

    }
}
