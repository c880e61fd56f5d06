// Stand-in for the PHP plug-in's parser: the PSI builder the parser parts read PHP tokens through, with the checks they make.
package com.jetbrains.php.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

public class PhpPsiBuilder implements PsiBuilder {
  private final PsiBuilder myBuilder;
  private final PhpLanguageLevel myLanguageLevel;

  public PhpPsiBuilder(PsiBuilder builder, PhpLanguageLevel languageLevel) {
    myBuilder = builder;
    myLanguageLevel = languageLevel;
  }

  /** Whether the current token is of the type. */
  public boolean compare(IElementType type) {
    return getTokenType() == type;
  }

  public boolean compare(TokenSet types) {
    return types.contains(getTokenType());
  }

  /** Reads the current token when it is of the type; answers whether it was. */
  public boolean compareAndEat(IElementType type) {
    if (!compare(type)) return false;
    advanceLexer();
    return true;
  }

  /** Reads the current token when it is of the type, else reports that it was expected; answers whether it was. */
  public boolean match(IElementType type) {
    if (compareAndEat(type)) return true;
    error(PhpParserErrors.expected(type));
    return false;
  }

  /** Whether the current token is the name fn, which starts a short closure, before it is made the keyword. */
  public boolean compareFnWithoutRemapping() {
    return compare(PhpTokenTypes.IDENTIFIER) && "fn".equalsIgnoreCase(getTokenText());
  }

  /** Makes the current token, the name fn, the keyword. */
  public void remapBackToFnIfNeeded() {
    if (compareFnWithoutRemapping()) remapCurrentToken(PhpTokenTypes.kwFN);
  }

  /** Whether the project's language level has fn ($x) => ... closures. */
  public boolean arrowFunctionSyntaxSupported() {
    return PhpLanguageFeature.ARROW_FUNCTION_SYNTAX.isSupported(myLanguageLevel);
  }

  @Override
  public IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  @Override
  public String getTokenText() {
    return myBuilder.getTokenText();
  }

  @Override
  public int getCurrentOffset() {
    return myBuilder.getCurrentOffset();
  }

  @Override
  public void advanceLexer() {
    myBuilder.advanceLexer();
  }

  @Override
  public boolean eof() {
    return myBuilder.eof();
  }

  @Override
  public IElementType lookAhead(int steps) {
    return myBuilder.lookAhead(steps);
  }

  @Override
  public void remapCurrentToken(IElementType type) {
    myBuilder.remapCurrentToken(type);
  }

  @Override
  public Marker mark() {
    return myBuilder.mark();
  }

  @Override
  public void error(String message) {
    myBuilder.error(message);
  }

  @Override
  public ASTNode getTreeBuilt() {
    return myBuilder.getTreeBuilt();
  }
}
