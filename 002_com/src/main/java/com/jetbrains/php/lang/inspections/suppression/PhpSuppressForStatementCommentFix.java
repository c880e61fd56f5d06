package com.jetbrains.php.lang.inspections.suppression;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suppresses an inspection at the statement the problem is in: its doc comment gets a {@code @noinspection} tag with the
 * inspection's id, or one is put above it. The other suppression fixes do the same above another element.
 */
public class PhpSuppressForStatementCommentFix implements SuppressQuickFix {
  protected final String myId;

  public PhpSuppressForStatementCommentFix(@NotNull String id) {
    myId = id;
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Suppress for statement";
  }

  /**
   * The element whose doc comment keeps the suppression, the one PhpSuppressionUtil reads for a problem at the context.
   */
  protected @Nullable PsiElement getContainer(@NotNull PsiElement context) {
    PsiElement statement = PhpSuppressionUtil.findEnclosingSuppressibleStatement(context);
    return statement instanceof Statement ? statement : null;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiElement context) {
    return getContainer(context) != null;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement container = getContainer(descriptor.getPsiElement());
    if (container != null) {
      addSuppression(project, container.getParent(), container, findDocComment(container));
    }
  }

  /**
   * The doc comment right above the container, or null.
   */
  protected @Nullable PhpDocComment findDocComment(@NotNull PsiElement container) {
    return container instanceof PhpPsiElement && ((PhpPsiElement)container).getPrevPsiSibling() instanceof PhpDocComment
           ? (PhpDocComment)((PhpPsiElement)container).getPrevPsiSibling()
           : null;
  }

  /**
   * Adds the tag to the comment, or puts a new comment with it into the parent before the anchor, on a line of its own.
   */
  protected void addSuppression(@NotNull Project project, @NotNull PsiElement parent, @Nullable PsiElement anchor,
                                @Nullable PhpDocComment comment) {
    String tag = PhpSuppressionUtil.SUPPRESS_INSPECTIONS_TAG_NAME + " " + myId;
    if (comment != null) {
      String text = comment.getText();
      String start = text.substring(0, text.lastIndexOf("*/")).stripTrailing();
      comment.replace(PhpPsiElementFactory.createFromText(project, PhpDocComment.class, start + "\n * " + tag + "\n */\n$a;"));
      return;
    }
    PsiElement before = anchor != null ? anchor.getPrevSibling() : null;
    String indent = before instanceof PsiWhiteSpace ? before.getText().substring(before.getText().lastIndexOf('\n') + 1) : "";
    PhpDocComment newComment = PhpPsiElementFactory.createFromText(project, PhpDocComment.class, "/** " + tag + " */\n" + indent + "$a;");
    PsiElement lineBreak = newComment.getNextSibling();
    parent.addBefore(newComment, anchor);
    parent.addBefore(lineBreak, anchor);
  }
}
