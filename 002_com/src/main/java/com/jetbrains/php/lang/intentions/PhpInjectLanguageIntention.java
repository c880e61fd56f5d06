/*
 * Offers, on a PHP string literal whose doc comment has no @lang tag, to write `@lang text` and
 * select the word text so the user can type over it. getHost finds the literal around the caret,
 * and isAvailable accepts it only while no lang tag exists. invoke either places a new doc comment
 * before the literal or adds a lang tag into the existing one, then selects the placeholder.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.injection.PhpInjectionUtil;
import com.jetbrains.php.injection.PhpInjectorBase;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocLangTag;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpInjectLanguageIntention extends PsiElementBaseIntentionAction {
  public static final String TEXT = "Inject language using PHPDoc";
  private static final String LANGUAGE = "text";
  /**
   * The same text is parsed as a whole doc comment or as a lang tag, and LANGUAGE is later
   * searched for in the inserted element to place the selection.
   */
  private static final String TEMPLATE = "/** @lang " + LANGUAGE + " */";

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement origin = getHost(element);
    if (origin != null) {
      PhpDocComment docComment = PhpInjectorBase.getDocComment(origin);
      PsiElement tag;
      if (docComment == null) {
        PhpDocComment comment = PhpPsiElementFactory.createFromText(project, PhpDocComment.class, TEMPLATE);
        assert comment != null;
        // The new doc comment becomes the sibling directly before the string literal.
        tag = origin.getParent().addBefore(comment, origin);
      } else {
        PhpDocLangTag langTag = PhpPsiElementFactory.createFromText(project, PhpDocLangTag.class, TEMPLATE);
        assert langTag != null;
        // The tag goes into the existing comment, ahead of its last child.
        tag = docComment.addBefore(langTag, docComment.getLastChild());
      }

      int pos = tag.getText().indexOf(LANGUAGE);
      if (pos >= 0) {
        int offset = tag.getTextOffset() + pos;
        CaretModel caretModel = editor.getCaretModel();
        caretModel.moveToOffset(offset);
        final int length = LANGUAGE.length();
        caretModel.moveCaretRelatively(length, 0, true, false, false);
      }
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    PsiElement origin = getHost(element);
    if (origin != null) {
      PhpDocComment docComment = PhpInjectorBase.getDocComment(origin);
      // The action is offered only when the doc comment found for the literal has no PhpDocLangTag
      // child.
      PsiElement langTag = PhpPsiUtil.getChildByCondition(docComment, PhpDocLangTag.INSTANCEOF);
      return langTag == null;
    }
    return false;
  }

  @Nullable
  private static PsiElement getHost(@NotNull PsiElement element) {
    PsiElement origin = element.getOriginalElement();
    PsiElement parent = PhpPsiUtil.getParentByCondition(origin, StringLiteralExpression.INSTANCEOF);
    return PhpInjectionUtil.getLargestStringLiteral(parent);
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return TEXT;
  }

  @NotNull
  @Override
  public String getText() {
    return TEXT;
  }
}
