// Stand-in for the PHP plug-in's PhpDoc parser: a doc comment's tags, each with its types, variable and the rest of its line.
package com.jetbrains.php.lang.documentation.phpdoc.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;

import java.util.Set;

import static com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes.*;
import static com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes.*;

/**
 * A tag holds what stands on its line after its name: for @param, @var, @type and @property their types and variable,
 * in either order; for @return, @throws and the like their types; for @method its return type and the method; then the
 * rest as its value. A {@tag ...} in text is an inline tag.
 */
public class PhpDocParser implements PsiParser {
  private static final Set<String> PARAM_TAGS = Set.of("@param", "@var", "@type", "@global", "@property", "@property-read", "@property-write");
  private static final Set<String> TYPE_TAGS = Set.of("@return", "@throws", "@mixin", "@see", "@covers", "@uses");

  private final CharSequence myText;
  private PsiBuilder myBuilder;
  private int myLineEnd;

  public PhpDocParser(CharSequence text) {
    myText = text;
  }

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    myBuilder = builder;
    PsiBuilder.Marker comment = builder.mark();
    while (!builder.eof()) {
      if (builder.getTokenType() == DOC_TAG_NAME) {
        tag(false);
      }
      else if (builder.getTokenType() == DOC_LBRACE && builder.lookAhead(1) == DOC_TAG_NAME) {
        builder.advanceLexer();
        tag(true);
        if (builder.getTokenType() == DOC_RBRACE) builder.advanceLexer();
      }
      else {
        builder.advanceLexer();
      }
    }
    comment.done(root);
    return builder.getTreeBuilt();
  }

  private void tag(boolean inline) {
    String name = myBuilder.getTokenText();
    int lineEnd = indexOf('\n', myBuilder.getCurrentOffset());
    myLineEnd = lineEnd < 0 ? myText.length() : lineEnd;
    PsiBuilder.Marker tag = myBuilder.mark();
    myBuilder.advanceLexer();
    IElementType type = phpDocTag;
    if (PARAM_TAGS.contains(name)) {
      type = phpDocParamTag;
      boolean variableFirst = variable();
      types();
      if (!variableFirst) variable();
    }
    else if (TYPE_TAGS.contains(name)) {
      type = name.equals("@return") ? phpDocReturnTag : name.equals("@covers") ? phpDocCoversTag : name.equals("@throws") ? phpDocThrowsTag : phpDocTag;
      types();
    }
    else if (name.equals("@lang")) {
      type = phpDocLangTag;
    }
    else if (name.equals("@method")) {
      type = phpDocMethodTag;
      if (onLine() && "static".equals(myBuilder.getTokenText()) && myBuilder.lookAhead(1) == DOC_IDENTIFIER) myBuilder.advanceLexer();
      if (myBuilder.lookAhead(1) != DOC_LPAREN) types();
      method();
    }
    if (onLine() && !(inline && myBuilder.getTokenType() == DOC_RBRACE)) {
      PsiBuilder.Marker value = myBuilder.mark();
      while (onLine() && !(inline && myBuilder.getTokenType() == DOC_RBRACE)) myBuilder.advanceLexer();
      value.done(phpDocTagValue);
    }
    tag.done(type);
  }

  private boolean onLine() {
    IElementType token = myBuilder.getTokenType();
    return token != null && token != DOC_COMMENT_END && myBuilder.getCurrentOffset() < myLineEnd;
  }

  private boolean variable() {
    if (!onLine() || myBuilder.getTokenType() != DOC_VARIABLE) return false;
    PsiBuilder.Marker variable = myBuilder.mark();
    myBuilder.advanceLexer();
    variable.done(phpDocVariable);
    return true;
  }

  /**
   * Types separated by |, each a name, ? before it where it may be null, its namespace before it as a NAMESPACE_REFERENCE,
   * and [] for arrays; a member after :: goes with its class, or alone: A::b, ::f.
   */
  private void types() {
    while (onLine() && (myBuilder.getTokenType() == DOC_IDENTIFIER || myBuilder.getTokenType() == DOC_NAMESPACE ||
                        myBuilder.getTokenType() == DOC_STATIC || nullable())) {
      PsiBuilder.Marker type = myBuilder.mark();
      if (nullable()) myBuilder.advanceLexer();
      PsiBuilder.Marker namespace = myBuilder.mark();
      boolean qualified = eat(DOC_NAMESPACE);
      while (myBuilder.getTokenType() == DOC_IDENTIFIER && myBuilder.lookAhead(1) == DOC_NAMESPACE) {
        myBuilder.advanceLexer();
        myBuilder.advanceLexer();
        qualified = true;
      }
      if (qualified) namespace.done(PhpElementTypes.NAMESPACE_REFERENCE);
      else namespace.drop();
      eat(DOC_IDENTIFIER);
      if (eat(DOC_STATIC)) eat(DOC_IDENTIFIER);
      while (myBuilder.getTokenType() == DOC_LBRACKET && myBuilder.lookAhead(1) == DOC_RBRACKET) {
        myBuilder.advanceLexer();
        myBuilder.advanceLexer();
      }
      type.done(phpDocType);
      if (!onLine() || !eat(DOC_PIPE)) return;
    }
  }

  private boolean nullable() {
    return myBuilder.getTokenType() == DOC_TEXT && "?".equals(myBuilder.getTokenText()) &&
           (myBuilder.lookAhead(1) == DOC_IDENTIFIER || myBuilder.lookAhead(1) == DOC_NAMESPACE);
  }

  /** The method of a @method tag: its name and parameters, read as PHP code. */
  private void method() {
    if (!onLine() || myBuilder.getTokenType() != DOC_IDENTIFIER) return;
    PsiBuilder.Marker method = myBuilder.mark();
    myBuilder.remapCurrentToken(PhpTokenTypes.IDENTIFIER);
    myBuilder.advanceLexer();
    if (eat(DOC_LPAREN)) {
      PsiBuilder.Marker parameters = myBuilder.mark();
      while (onLine() && myBuilder.getTokenType() != DOC_RPAREN) {
        PsiBuilder.Marker parameter = myBuilder.mark();
        if (myBuilder.getTokenType() != DOC_VARIABLE) types();
        if (myBuilder.getTokenType() == DOC_VARIABLE) myBuilder.remapCurrentToken(PhpTokenTypes.VARIABLE);
        eat(PhpTokenTypes.VARIABLE);
        parameter.done(PhpStubElementTypes.PARAMETER);
        if (!eat(DOC_COMMA)) break;
      }
      parameters.done(PhpElementTypes.PARAMETER_LIST);
      eat(DOC_RPAREN);
    }
    method.done(phpDocMethod);
  }

  private boolean eat(IElementType type) {
    if (myBuilder.getTokenType() != type) return false;
    myBuilder.advanceLexer();
    return true;
  }

  private int indexOf(char c, int from) {
    for (int i = from; i < myText.length(); i++) {
      if (myText.charAt(i) == c) return i;
    }
    return -1;
  }
}
