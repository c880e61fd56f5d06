/*
 * Copies the PHPDoc comment from a parent class member onto the flagged member. applyFix walks up
 * from the flagged element to the nearest class member. getBaseDocComment then searches that
 * member's super members for the first doc comment it finds. A copy of that comment is inserted
 * before the anchor element chosen by the PHPDoc-generation action handler.
 */
package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.actions.generation.PhpGeneratePhpDocBlocksAction;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpAddDocCommentFromBaseQuickFix implements LocalQuickFix {
    public static final PhpAddDocCommentFromBaseQuickFix INSTANCE = new PhpAddDocCommentFromBaseQuickFix();
    public static final String NAME = "Copy PHPDoc from parent";

    @Nullable
    static PhpDocComment getBaseDocComment(PsiElement element) {
        if (!(element instanceof PhpClassMember)) {
            return null;
        }
        Ref<PhpDocComment> res = new Ref<>();
        // The processor stores each super member's comment and returns true, which continues the
        // walk, only while that comment is null, so the walk stops at the first member that has a
        // doc comment.
        PhpClassHierarchyUtils.processSuperMembers((PhpClassMember) element, (classMember, subClass, baseClass) -> {
            res.set(classMember.getDocComment());
            return res.isNull();
        });

        return res.get();
    }

    @NotNull
    public String getFamilyName() {
        return NAME;
    }

    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        PhpClassMember element = (PhpClassMember) PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), PhpClassMember.class::isInstance);

        PhpDocComment docComment = getBaseDocComment(element);
        if (docComment != null) {
            // The copy is what gets inserted, so the parent's own comment stays where it is.
            PsiElement docCopy = docComment.copy();
            assert docCopy instanceof PhpDocComment: "A copy of PSI element is expected to be PhpDocComment";
            PsiElement before = PhpGeneratePhpDocBlocksAction.PhpGeneratePhpDocBlocksActionHandler.getBeforeElement(element);
            // When the handler finds no anchor element, nothing is inserted.
            if (before != null) {
                PhpCodeEditUtil.insertDocCommentBeforeAndGetTextRange(before , (PhpDocComment) docCopy);
            }
        }
    }
}
