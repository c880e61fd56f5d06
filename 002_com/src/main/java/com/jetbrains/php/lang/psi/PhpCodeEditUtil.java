package com.jetbrains.php.lang.psi;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;

/**
 * Edits of PHP code: class members and their doc comments put in and taken out.
 */
public final class PhpCodeEditUtil {
  private PhpCodeEditUtil() {
  }

  /**
   * A line break, to put between pieces of code.
   */
  public static PsiElement createNewLine(Project project) {
    return PhpPsiElementFactory.createFromText(project, TokenType.WHITE_SPACE, "$a;\n$b;");
  }

  /**
   * Removes the element with the delimiter after it, or, where none follows, the one before it: "$a, $b" without $a is "$b".
   */
  public static void removeStatementWithDelivery(PsiElement element, IElementType delimiter) {
    PsiElement parent = element.getParent();
    PsiElement next = PhpPsiUtil.getNextSiblingIgnoreWhitespace(element, true);
    if (PhpPsiUtil.isOfType(next, delimiter)) {
      parent.deleteChildRange(element, next.getNextSibling() instanceof PsiWhiteSpace ? next.getNextSibling() : next);
      return;
    }
    PsiElement previous = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(element, true);
    parent.deleteChildRange(PhpPsiUtil.isOfType(previous, delimiter) ? previous : element, element);
  }

  /**
   * Adds the member on a line of its own: fields and constants after the class's last ones or its "{", the rest before its "}".
   */
  public static PsiElement insertClassMember(PhpClass phpClass, PsiElement member) {
    PsiElement anchor = null;
    if (PhpPsiUtil.isOfType(member, PhpElementTypes.CLASS_FIELDS) || PhpPsiUtil.isOfType(member, PhpElementTypes.CLASS_CONSTANTS)) {
      for (PsiElement child = phpClass.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (PhpPsiUtil.isOfType(child, PhpTokenTypes.chLBRACE) || PhpPsiUtil.isOfType(child, PhpElementTypes.CLASS_FIELDS) ||
            PhpPsiUtil.isOfType(child, PhpElementTypes.CLASS_CONSTANTS)) {
          anchor = child;
        }
      }
    }
    PsiElement closingBrace = phpClass.getLastChild();
    PsiElement added = anchor != null ? phpClass.addAfter(member, anchor) : phpClass.addBefore(member, closingBrace);
    if (!(added.getPrevSibling() instanceof PsiWhiteSpace)) phpClass.addBefore(createNewLine(phpClass.getProject()), added);
    if (added.getNextSibling() == closingBrace) phpClass.addAfter(createNewLine(phpClass.getProject()), added);
    return added;
  }

  /**
   * Adds the member as insertClassMember does, with the doc comment, if any, right before it.
   */
  public static PsiElement insertClassMemberWithPhpDoc(PhpClass phpClass, PsiElement member, PhpDocComment docComment) {
    PsiElement added = insertClassMember(phpClass, member);
    if (docComment != null) {
      phpClass.addBefore(docComment, added);
      phpClass.addBefore(createNewLine(phpClass.getProject()), added);
    }
    return added;
  }

  /**
   * Adds the doc comment's tag, as an @method tag, to the doc comment of the class, made where it has none; answers that comment.
   */
  public static PsiElement insertDocMethodBeforeClass(PhpClass phpClass, PsiElement docTag) {
    PhpDocComment docComment = phpClass.getDocComment();
    String tag = docTag.getText().trim();
    String text = docComment == null ? "/**\n * " + tag + "\n */" : docComment.getText().replaceFirst("\\s*\\*/$", Matcher.quoteReplacement("\n * " + tag + "\n */"));
    PhpDocComment newComment = PhpPsiElementFactory.createFromText(phpClass.getProject(), PhpDocComment.class, text + "\nclass A {}");
    if (docComment != null) return docComment.replace(newComment);
    PsiElement added = phpClass.getParent().addBefore(newComment, phpClass);
    phpClass.getParent().addBefore(createNewLine(phpClass.getProject()), phpClass);
    return added;
  }

  /**
   * Removes the declaration from its use statement, or the whole statement where it is the only one.
   */
  public static void deleteUseOrUseList(PhpUse use, PhpUseList useList) {
    if (useList.getDeclarations().length == 1) {
      useList.delete();
    }
    else {
      removeStatementWithDelivery(use, PhpTokenTypes.opCOMMA);
    }
  }

  /**
   * Puts the doc comment before the element, on a line of its own, the element kept at its indent; answers where it stands.
   */
  @NotNull
  public static TextRange insertDocCommentBeforeAndGetTextRange(@NotNull PsiElement element, @NotNull PhpDocComment docComment) {
    String before = element.getPrevSibling() instanceof PsiWhiteSpace ? element.getPrevSibling().getText() : "";
    String indent = before.substring(before.lastIndexOf('\n') + 1);
    PsiElement added = element.getParent().addBefore(docComment, element);
    element.getParent().addBefore(PhpPsiElementFactory.createFromText(element.getProject(), TokenType.WHITE_SPACE, "$a;\n" + indent + "$b;"), element);
    return added.getTextRange();
  }
  /**
   * Puts the caret of the selected editor into the body of the method it stands at the end of, as a template leaves it.
   */
  public static void setupMethodBody(Project project) {
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    PsiFile file = editor != null ? PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument()) : null;
    int offset = editor != null ? editor.getCaretModel().getOffset() : 0;
    Method method = file != null && offset > 0 ? PsiTreeUtil.getParentOfType(file.findElementAt(offset - 1), Method.class, false) : null;
    GroupStatement body = method != null ? PhpPsiUtil.getChildByCondition(method, GroupStatement.INSTANCEOF) : null;
    if (body != null) {
      editor.getCaretModel().moveToOffset(body.getTextRange().getStartOffset() + 1);
    }
  }
}
