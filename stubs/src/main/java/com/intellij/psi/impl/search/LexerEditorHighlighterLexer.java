// Stand-in for the host IDE's lexer over an editor highlighter: lexes a text as the highlighter does.
package com.intellij.psi.impl.search;

import com.intellij.lexer.DelegateLexer;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;

public class LexerEditorHighlighterLexer extends DelegateLexer {
  /** The host may give the highlighter's tokens already lexed for an editor; here they are lexed again, so the flag makes no difference. */
  public LexerEditorHighlighterLexer(EditorHighlighter highlighter, boolean alreadyInitializedHighlighter) {
    super(highlighter.getSyntaxHighlighter().getHighlightingLexer());
  }
}
