package com.jetbrains.php.lang.documentation.phpdoc.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.PhpLanguage;

/**
 * The tokens of a doc comment.
 */
public interface PhpDocTokenTypes {
  IElementType DOC_COMMENT_START = token("/**");
  IElementType DOC_COMMENT_END = token("*/");
  /**
   * The * that starts a line of the comment.
   */
  IElementType DOC_LEADING_ASTERISK = token("leading *");
  IElementType DOC_COMMENT_LEADING_ASTERISK = token("comment leading *");
  IElementType DOC_TAG_NAME = token("tag name");
  IElementType DOC_IDENTIFIER = token("identifier");
  IElementType DOC_VARIABLE = token("variable");
  IElementType DOC_TEXT = token("text");
  IElementType DOC_PIPE = token("|");
  IElementType DOC_NAMESPACE = token("\\");
  IElementType DOC_LBRACE = token("{");
  IElementType DOC_RBRACE = token("}");
  IElementType DOC_LPAREN = token("(");
  IElementType DOC_RPAREN = token(")");
  IElementType DOC_LBRACKET = token("[");
  IElementType DOC_RBRACKET = token("]");
  IElementType DOC_COMMA = token(",");
  /**
   * The :: of a reference to a member: A::b().
   */
  IElementType DOC_STATIC = token("::");
  IElementType DOC_WHITESPACE = TokenType.WHITE_SPACE;
  /**
   * A run of a comment's text that the highlighting lexer joins into one token.
   */
  IElementType DOC_COMMENT_DATA = token("comment data");
  /**
   * An identifier and a tag name as the editor colours them.
   */
  IElementType DOC_IDENTIFIER_FOR_EDITOR = token("identifier for editor");
  IElementType DOC_TAG_NAME_FOR_EDITOR = token("tag name for editor");

  private static IElementType token(String debugName) {
    return new IElementType("DOC " + debugName, PhpLanguage.INSTANCE);
  }
}
