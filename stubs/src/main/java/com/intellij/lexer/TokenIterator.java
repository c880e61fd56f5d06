// Stand-in for the host IDE's token iterator: the tokens an editor has already lexed, by index.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface TokenIterator {
  int getStartOffset(int index);

  int getEndOffset(int index);

  IElementType getType(int index);

  int getState(int index);

  /** The index of the token the lexer starts again at. */
  int initialTokenIndex();
}
