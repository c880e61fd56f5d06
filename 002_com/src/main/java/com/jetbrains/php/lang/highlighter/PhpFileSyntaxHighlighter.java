/*
 * A static table maps token types to colours once. Each highlighting lexer wraps the base lexer
 * given to the constructor, and each token's colour is looked up in the table.
 */
package com.jetbrains.php.lang.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.StringEscapesTokenTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours PHP code by the tokens of the highlighting lexer over a base lexer; doc comments get their own colours.
 */
public class PhpFileSyntaxHighlighter extends SyntaxHighlighterBase {
  /**
   * Every instance shares this table, and only the static block writes to it.
   */
  private static final Map<IElementType, TextAttributesKey> COLORS = new HashMap<>();

  static {
    fillMap(COLORS, PhpTokenTypes.tsKEYWORDS, PhpHighlightingData.KEYWORD);
    fillMap(COLORS, PhpTokenTypes.tsCAST_OPS, PhpHighlightingData.KEYWORD);
    fillMap(COLORS, TokenSet.create(PhpTokenTypes.LINE_COMMENT, PhpTokenTypes.C_STYLE_COMMENT), PhpHighlightingData.COMMENT);
    fillMap(COLORS, TokenSet.create(PhpTokenTypes.STRING_LITERAL, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE, PhpTokenTypes.chLDOUBLE_QUOTE,
                                    PhpTokenTypes.chRDOUBLE_QUOTE), PhpHighlightingData.STRING);
    fillMap(COLORS, PhpTokenTypes.tsNUMBERS, PhpHighlightingData.NUMBER);
    fillMap(COLORS, TokenSet.create(PhpTokenTypes.PHP_OPENING_TAG, PhpTokenTypes.PHP_CLOSING_TAG), PhpHighlightingData.PHP_TAG);
    // Doc comment tokens, including the joined runs of the highlighting lexer, all get the doc
    // comment colour.
    fillMap(COLORS, TokenSet.create(PhpDocTokenTypes.DOC_COMMENT_START, PhpDocTokenTypes.DOC_COMMENT_END, PhpDocTokenTypes.DOC_LEADING_ASTERISK,
                                    PhpDocTokenTypes.DOC_TEXT, PhpDocTokenTypes.DOC_COMMENT_DATA), PhpHighlightingData.DOC_COMMENT);
    COLORS.put(PhpTokenTypes.VARIABLE, PhpHighlightingData.VAR);
    COLORS.put(PhpDocTokenTypes.DOC_VARIABLE, PhpHighlightingData.VAR);
    COLORS.put(StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN, PhpHighlightingData.ESCAPE_SEQUENCE);
    // The tag and identifier colours are keyed on the editor variants, not on DOC_TAG_NAME or
    // DOC_IDENTIFIER.
    COLORS.put(PhpDocTokenTypes.DOC_TAG_NAME_FOR_EDITOR, PhpHighlightingData.DOC_TAG);
    COLORS.put(PhpDocTokenTypes.DOC_IDENTIFIER_FOR_EDITOR, PhpHighlightingData.DOC_IDENTIFIER);
    COLORS.put(PhpTokenTypes.BAD_CHARACTER, PhpHighlightingData.BAD_CHARACTER);
  }

  private final Lexer myBaseLexer;

  /**
   * The base lexer may be null, as PhpEditorHighlighterProvider passes it, and it goes to each new
   * highlighting lexer.
   */
  public PhpFileSyntaxHighlighter(Lexer baseLexer) {
    myBaseLexer = baseLexer;
  }

  @Override
  public Lexer getHighlightingLexer() {
    // Each call builds a new lexer, so callers share no lexer state.
    return new PhpHighlightingLexer(myBaseLexer);
  }

  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // For token types not in the table, pack turns the missing key into no highlights.
    return pack(COLORS.get(tokenType));
  }
}
