package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;

/**
 * Adds a @throws tag of the exception to the doc comment of the function the problem is in or on.
 */
public class PhpAddThrowsTagQuickFix extends PhpQuickFixBase {
  /**
   * Used both in the fix's name and in the tag.
   */
  private final PhpType myException;

  public PhpAddThrowsTagQuickFix(PhpType exception) {
    myException = exception;
  }

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.add.throws.tag", PhpLangUtil.toShortName(myException.toString()));
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // A problem inside a doc comment uses that comment directly.
    PhpDocComment comment = PhpPsiUtil.getParentByCondition(element, false, PhpDocComment.INSTANCEOF);
    if (comment == null) {
      Function function = PhpPsiUtil.getParentByCondition(element, false, Function.INSTANCEOF);
      comment = function != null ? function.getDocComment() : null;
    }
    // Nothing is done when the function has no doc comment.
    if (comment == null) return;
    String tag = getTag(project, getOwner(comment), comment).getText().trim();
    String text = comment.getText().replaceFirst("\\s*\\*/$", Matcher.quoteReplacement("\n * " + tag + "\n */"));
    // A function follows the comment so the text parses as a doc comment.
    comment.replace(PhpPsiElementFactory.createFromText(project, PhpDocComment.class, text + "\nfunction a() {}"));
  }

  /**
   * What the doc comment documents.
   */
  public PsiElement getOwner(PhpDocComment comment) {
    return comment.getOwner();
  }

  /**
   * The tag, the exception named as code in the owner's place may name it.
   */
  public PhpDocTag getTag(Project project, PsiElement owner, PhpDocComment comment) {
    // The comment itself serves as the scope when it has no owner.
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(owner != null ? owner : comment);
    return PhpPsiElementFactory.createPhpDocTag(project, "@throws " + PhpDocUtil.getTypePresentation(project, myException, scope));
  }
}
