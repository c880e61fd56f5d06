/*
 * Flags use declarations nested in a group use whose immediate namespace holds more than one
 * backslash. It offers a fix that moves such a declaration into its own use statement. The fix
 * either extracts one declaration from a multi-item group or splits a single-item group entirely.
 */
package com.jetbrains.php.lang.inspections.psr12;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.intentions.groupUse.PhpSplitSelectedGroupUseStatementIntention;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Example:
 * <code>
 * <pre>
 * use A\{B, C\D};
 * <pre/>
 * </code>
 * is a violation of PSR-12 the code style (at least 3 levels compound namespace).
 */
public class PhpCompoundNamespaceDepthInspection extends PhpInspection implements CleanupLocalInspectionTool {
  public static final @Nls String COMPOUND_NAMESPACE_DEPTH = "PSR-12: Compound namespace with the depth of more than two levels";
  public static final @Nls String EXTRACT_USE = "PSR-12: extract namespace";

  public @NotNull
  PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    // One stateless fix instance is created per visitor and shared by every problem it registers.
    ExtractUseQuickFix QUICK_FIX = ExtractUseQuickFix.createInstance();

    return new PhpElementVisitor() {
      @Override
      public void visitPhpUse(PhpUse expression) {
        // Only uses whose grandparent is a use list are checked, which limits the check to
        // declarations inside a group.
        PsiElement parent = expression.getParent().getParent();
        if (parent instanceof PhpUseList) {
          PhpReference reference = expression.getTargetReference();
          // The backslashes in the immediate namespace name are counted. Two or more give a count
          // above 1 and trigger the warning, while one backslash is allowed.
          if (reference != null && StringUtil.countChars(reference.getImmediateNamespaceName(), '\\') > 1) {
            holder.registerProblem(reference, COMPOUND_NAMESPACE_DEPTH, QUICK_FIX);
          }
        }
      }
    };
  }

  private static final class ExtractUseQuickFix implements LocalQuickFix {

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return EXTRACT_USE;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();
      PhpUseList useList = PsiTreeUtil.getParentOfType(element, PhpUseList.class);
      if (useList == null) {
        return;
      }

      // With several declarations, only the flagged one is extracted and its siblings stay
      // grouped.
      if (useList.getDeclarations().length > 1) {
        PhpUse use = PsiTreeUtil.getParentOfType(element, PhpUse.class);
        PhpNamespaceReference namespaceReference = useList.getNamespaceReference();
        if (namespaceReference == null || use == null) {
          return;
        }

        // The new statement keeps the group's keyword and the alias. Its target is the group
        // prefix turned into an FQN and joined with the use's own reference text.
        PhpUseList newUseList = PhpPsiElementFactory.createUseStatementWithKeyword(project, PhpGroupUseElement.getKeyword(use, useList),
                                                                                   PhpLangUtil
                                                                                     .concat(PhpLangUtil
                                                                                               .toFQN(namespaceReference.getFullName()),
                                                                                             PhpUseImpl.getReferenceText(use)),
                                                                                   use.getAliasName());
        // The insertion is anchored on useList, so it happens before the use is deleted, while
        // useList is certainly still in the tree.
        useList.getParent().addBefore(newUseList, useList);
        PhpCodeEditUtil.deleteUseOrUseList(use, useList);
      }
      else {
        // A group with a single declaration is handed whole to the split intention instead of
        // being edited here.
        PhpSplitSelectedGroupUseStatementIntention.splitUseList(project, useList);
      }
    }

    private static ExtractUseQuickFix createInstance() {
      return new ExtractUseQuickFix();
    }
  }
}
