// Stand-in for the host IDE's restartable lexer: one that an editor may start again in the middle of a text, from the states it names.
package com.intellij.lexer;

public interface RestartableLexer {
  int getStartState();

  boolean isRestartableState(int state);

  void start(CharSequence buffer, int startOffset, int endOffset, int initialState, TokenIterator tokenIterator);
}
