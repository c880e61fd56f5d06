// Stand-in for the host IDE's default words scanner: the words (runs of letters, digits and _) of a lexer's identifier, comment and literal tokens.
package com.intellij.lang.cacheBuilder;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Processor;

public class DefaultWordsScanner implements WordsScanner {
  private final Lexer myLexer;
  private final TokenSet myIdentifierTokens;
  private final TokenSet myCommentTokens;
  private final TokenSet myLiteralTokens;

  public DefaultWordsScanner(Lexer lexer, TokenSet identifierTokens, TokenSet commentTokens, TokenSet literalTokens) {
    myLexer = lexer;
    myIdentifierTokens = identifierTokens;
    myCommentTokens = commentTokens;
    myLiteralTokens = literalTokens;
  }

  @Override
  public void processWords(CharSequence fileText, Processor<? super WordOccurrence> processor) {
    myLexer.start(fileText);
    for (; myLexer.getTokenType() != null; myLexer.advance()) {
      IElementType type = myLexer.getTokenType();
      WordOccurrence.Kind kind = myIdentifierTokens.contains(type) ? WordOccurrence.Kind.CODE
                                 : myCommentTokens.contains(type) ? WordOccurrence.Kind.COMMENTS
                                 : myLiteralTokens.contains(type) ? WordOccurrence.Kind.LITERALS : null;
      if (kind == null) continue;
      int i = myLexer.getTokenStart();
      // Identifier tokens are split into words here just as comments and literals are, while the
      // host's own scanner reports each identifier token whole as one CODE word.
      while (i < myLexer.getTokenEnd()) {
        while (i < myLexer.getTokenEnd() && !isWordPart(fileText.charAt(i))) i++;
        int start = i;
        while (i < myLexer.getTokenEnd() && isWordPart(fileText.charAt(i))) i++;
        if (start < i && !processor.process(new WordOccurrence(fileText, start, i, kind))) return;
      }
    }
  }

  private static boolean isWordPart(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }
}
