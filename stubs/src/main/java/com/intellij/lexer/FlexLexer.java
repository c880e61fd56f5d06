// Stand-in for the host IDE's generated-lexer interface: started on a part of a text, it gives one token at a time.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public interface FlexLexer {
  int yystate();

  int getTokenStart();

  int getTokenEnd();

  /** Moves to the next token and answers its type, or null past the end. */
  IElementType advance() throws IOException;

  void reset(CharSequence buffer, int start, int end, int initialState);
}
