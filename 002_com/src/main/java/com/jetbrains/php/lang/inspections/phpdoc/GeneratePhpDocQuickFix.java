/*
 * Inserts a generated PHPDoc comment for the code element that an inspection flagged. applyFix
 * looks at the token type of the flagged element, which can be an identifier, a variable or a
 * string literal. From it, applyFix picks the element the comment describes and the element the
 * comment is inserted before. PhpDocCommentGenerator builds the comment and PhpCodeEditUtil
 * inserts it; the caret is then moved onto a marker inside the inserted range in the selected
 * editor. The two shared instances differ only in the on-the-fly flag that is passed to the
 * generator.
 */
package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Statement;

import org.jetbrains.annotations.NotNull;

public class GeneratePhpDocQuickFix implements LocalQuickFix {
  public static final GeneratePhpDocQuickFix INSTANCE = new GeneratePhpDocQuickFix(false);
  public static final GeneratePhpDocQuickFix ON_THE_FLY = new GeneratePhpDocQuickFix(true);

  public static final String NAME = "Generate PHPDoc Comment";
  /**
   * Set once per instance and passed to constructDocComment; it selects generation for on-the-fly
   * or batch use.
   */
  private final boolean myOnTheFly;

  private GeneratePhpDocQuickFix(boolean onTheFly) {
    myOnTheFly = onTheFly;
  }

  @NotNull
  public String getFamilyName() {
    return NAME;
  }

  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // create doc comment
    PsiElement element = descriptor.getPsiElement();
    PsiElement beforeElement = null;
    PsiElement forElement = null;
    IElementType elementType = element.getNode().getElementType();

    // For an identifier the parent is documented, but a Field or Constant parent is replaced by
    // its own parent, so the comment goes above the enclosing declaration and both variables point
    // at that same element.
    if (elementType == PhpTokenTypes.IDENTIFIER) {
      beforeElement = element.getParent();
      if (beforeElement instanceof Field || beforeElement instanceof Constant) {
        beforeElement = beforeElement.getParent();
      }
      forElement = beforeElement;
    }
    else if (elementType == PhpTokenTypes.VARIABLE) {
      // For a variable the enclosing Field is what gets documented, while the comment is placed
      // before that field's parent.
      forElement = PhpPsiUtil.getParentByCondition(element, true, Field.INSTANCEOF);
      if (forElement != null) {
        beforeElement = forElement.getParent();
      }
    }
    else if (elementType == PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE || elementType == PhpTokenTypes.STRING_LITERAL) {
      // For a string literal the enclosing Constant is documented, and the comment goes before the
      // Statement that holds it.
      forElement = PhpPsiUtil.getParentByCondition(element, true, Constant.INSTANCEOF);
      if (forElement != null) {
        beforeElement = PhpPsiUtil.getParentByCondition(forElement, Statement.INSTANCEOF);
      }
    }

    // Any other token type, or a missing Field or Constant ancestor, leaves beforeElement null and
    // the fix does nothing.
    if (beforeElement == null) {
      return;
    }

    PhpDocComment docComment = PhpDocCommentGenerator.constructDocComment(project, forElement, myOnTheFly);
    if (docComment != null) {
      TextRange docRange = PhpCodeEditUtil.insertDocCommentBeforeAndGetTextRange(beforeElement, docComment);
      Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
      // With no selected text editor, the caret move is skipped but the inserted comment stays.
      if (editor != null) PhpDocCommentGenerator.tryMoveCaretOnMarker(editor, docRange);
    }
  }
}
