/*
 * Imports the first candidate an unqualified reference may mean. Subclasses supply the candidates,
 * the use keyword and how to rewrite the reference. applyFix takes the reference at the problem,
 * picks the first candidate and delegates to the three-argument applyFix. That method rewrites the
 * reference when there is no use scope. Otherwise it scans the scope's direct children: it stops
 * if a use statement already imports the name, or inserts a new one before the first statement
 * that is not a use list.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Imports what an unqualified name refers to: a use statement for it is added to the name's namespace, or, outside of
 * any scope that takes one, the name is replaced by its fully qualified one. Of several candidates the first is taken.
 */
public abstract class PhpBaseImportQuickFix<T extends PhpNamedElement> extends PhpQuickFixBase {
  /**
   * The title of a popup for choosing among candidates; it is not used in this class.
   */
  protected abstract @NotNull String getImportPopupTitle();

  /**
   * What follows "use" in the statement: "function", "const", or null for a class.
   */
  protected abstract @Nullable String getImportKeyword();

  /**
   * Called only when the reference has no scope that takes a use statement; it should write the
   * fully qualified name into the reference.
   */
  protected abstract void replaceReference(@NotNull Project project, @NotNull PhpReference reference, @NotNull String fqn);

  public abstract @NotNull Collection<T> getCandidates(@NotNull Project project, @NotNull PhpReference reference);

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PhpReference reference = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), false, PhpReference.INSTANCEOF);
    // An empty candidate collection gives null, and nothing is done.
    T candidate = reference != null ? ContainerUtil.getFirstItem(getCandidates(project, reference)) : null;
    if (candidate != null) {
      applyFix(project, reference, candidate);
    }
  }

  public void applyFix(@NotNull Project project, @NotNull PhpReference reference, @NotNull T element) {
    String fqn = element.getFQN();
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(reference);
    if (scope == null) {
      replaceReference(project, reference, fqn);
      return;
    }
    PsiElement anchor = null;
    // Only the scope's direct children are scanned, so use statements nested deeper are not seen.
    for (PsiElement child = scope.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PhpUseList) {
        for (PhpUse use : ((PhpUseList)child).getDeclarations()) {
          // When the name is already imported, nothing is added and the reference is left as it
          // is.
          if (PhpLangUtil.equalsClassNames(fqn, use.getFQN())) return;
        }
      }
      else if (anchor == null && child instanceof PhpPsiElement) {
        // The anchor is the first PSI element that is not a use list, so a new use statement goes
        // after any leading ones.
        anchor = child;
      }
    }
    // A null keyword makes a class import.
    PhpUseList useList = PhpPsiElementFactory.createUseStatementWithKeyword(project, getImportKeyword(), fqn, null);
    scope.addBefore(useList, anchor);
    // The first whitespace in this text is a line break, which separates the new use statement
    // from the anchor.
    scope.addBefore(PhpPsiElementFactory.createFromText(project, TokenType.WHITE_SPACE, "$a;\n$b;"), anchor);
  }
}
