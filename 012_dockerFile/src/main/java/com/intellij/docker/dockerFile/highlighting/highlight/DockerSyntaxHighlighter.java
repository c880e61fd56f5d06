/*
 * Maps the token types produced by DockerLexer to the colour keys used in the editor. The
 * constructor fills a per-instance HashMap, either from whole token sets or from single tokens.
 * getTokenHighlights then looks a token up and packs the result. Tokens that were never mapped get
 * an empty array and keep the default text style.
 */
package com.intellij.docker.dockerFile.highlighting.highlight;

import com.intellij.docker.dockerFile.lexer.DockerLexer;
import com.intellij.docker.dockerFile.lexer.DockerTokenTypeSets;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.plugins.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Defines a correspondence between Docker file tokens and the {@link TextAttributesKey}s used for highlighting them in the editor.
 */
public class DockerSyntaxHighlighter extends SyntaxHighlighterBase {
  /**
   * Written only during construction. A later put for the same token replaces the earlier key.
   */
  private final Map<IElementType, TextAttributesKey> keys = new HashMap<>();

  /**
   * Every command token in the set gets the keyword colour.
   */
  public DockerSyntaxHighlighter() {
    // Docker file main commands:
    fillMap(DockerTokenTypeSets.COMMANDS, DockerSyntaxHighlighterColors.KEYWORD);

    // Operators:
    putTokenType(DockerTokenTypes.SIMPLE_OPERATOR, DockerSyntaxHighlighterColors.KEYWORD);
    // Both operator kinds are shown in the same colour as commands.
    putTokenType(DockerTokenTypes.COMPOSITE_OPERATOR, DockerSyntaxHighlighterColors.KEYWORD);

    // Comments:
    putTokenType(DockerTokenTypeSets.SINGLE_LINE_COMMENT, DockerSyntaxHighlighterColors.COMMENTS);

    // Dot:
    putTokenType(DockerTokenTypes.DOT, DockerSyntaxHighlighterColors.DOT);

    // Comma:
    putTokenType(DockerTokenTypes.COMMA, DockerSyntaxHighlighterColors.COMMA);

    // Numbers:
    putTokenType(DockerTokenTypes.INTEGER_LITERAL, DockerSyntaxHighlighterColors.NUMBER);
    // Integer, floating-point and version literals all share the number colour.
    putTokenType(DockerTokenTypes.FLOATING_POINT_LITERAL, DockerSyntaxHighlighterColors.NUMBER);
    putTokenType(DockerTokenTypes.VERSION_LITERAL, DockerSyntaxHighlighterColors.NUMBER);

    // Strings:
    fillMap(DockerTokenTypeSets.STRING_PARTS, DockerSyntaxHighlighterColors.STRING);

    // Parenths:
    putTokenType(DockerTokenTypes.LPAREN, DockerSyntaxHighlighterColors.PARENTHS);
    putTokenType(DockerTokenTypes.RPAREN, DockerSyntaxHighlighterColors.PARENTHS);

    // Brackets:
    putTokenType(DockerTokenTypes.LBRACKET, DockerSyntaxHighlighterColors.BRACKETS);
    putTokenType(DockerTokenTypes.RBRACKET, DockerSyntaxHighlighterColors.BRACKETS);

    putTokenType(DockerTokenTypes.LBRACKET, DockerSyntaxHighlighterColors.BRACKETS);
    putTokenType(DockerTokenTypes.RBRACKET, DockerSyntaxHighlighterColors.BRACKETS);
  }

  /**
   * Delegates to the static helper, which writes the same key for every token in the set.
   */
  protected void fillMap(final TokenSet tokenSet, final TextAttributesKey key) {
    SyntaxHighlighterBase.fillMap(keys, tokenSet, key);
  }

  /**
   * Overwrites any key already stored for this token.
   */
  protected void putTokenType(final IElementType elementType, final TextAttributesKey key) {
    keys.put(elementType, key);
  }

  @NotNull
  public TextAttributesKey[] getTokenHighlights(final IElementType tokenType) {
    // pack(null) yields an empty array, so a token absent from the map, such as whitespace, gets
    // no extra attributes.
    return pack(keys.get(tokenType));
  }

  @NotNull
  public Lexer getHighlightingLexer() {
    // The token types mapped above must be the ones this lexer emits. A token it produces that is
    // not in the map is left unhighlighted.
    return new DockerLexer();
  }
}
