// Stand-in for the host IDE's merge function: given a token's type and the lexer at the token after it, advances the lexer over the tokens to join to it and answers the joined token's type.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface MergeFunction {
  IElementType merge(IElementType type, Lexer originalLexer);
}
