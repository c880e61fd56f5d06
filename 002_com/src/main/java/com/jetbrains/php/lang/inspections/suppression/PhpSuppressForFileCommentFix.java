package com.jetbrains.php.lang.inspections.suppression;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.psi.PhpFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suppresses an inspection in the whole file: in the doc comment at its top, after the opening tag.
 */
public class PhpSuppressForFileCommentFix extends PhpSuppressForStatementCommentFix {
  public PhpSuppressForFileCommentFix(@NotNull String id) {
    super(id);
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Suppress for file";
  }

  @Override
  protected @Nullable PsiElement getContainer(@NotNull PsiElement context) {
    return context.getContainingFile() instanceof PhpFile ? context.getContainingFile() : null;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement file = getContainer(descriptor.getPsiElement());
    if (file == null) {
      return;
    }
    // The comments PhpSuppressionUtil reads for a file are the leading ones among the first child's children.
    PsiElement anchor = file.getFirstChild().getFirstChild();
    while (anchor != null && !(anchor.getNode() instanceof CompositeElement)) {
      anchor = anchor.getNextSibling();
    }
    addSuppression(project, file.getFirstChild(), anchor, ContainerUtil.getFirstItem(PhpSuppressionUtil.getPhpDocComments(file)));
  }
}
