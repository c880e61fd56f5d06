// Stand-in for the host IDE's editor highlighter: the syntax highlighter that colours a file's text in an editor.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class EditorHighlighter {
  private final SyntaxHighlighter mySyntaxHighlighter;

  public EditorHighlighter(SyntaxHighlighter syntaxHighlighter) {
    mySyntaxHighlighter = syntaxHighlighter;
  }

  public SyntaxHighlighter getSyntaxHighlighter() {
    return mySyntaxHighlighter;
  }
}
