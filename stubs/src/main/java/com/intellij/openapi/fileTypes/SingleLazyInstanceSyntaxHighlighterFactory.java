// Stand-in for the host IDE's syntax highlighter factory: creates a language's highlighter once, on first request.
package com.intellij.openapi.fileTypes;

public abstract class SingleLazyInstanceSyntaxHighlighterFactory {
  private SyntaxHighlighter myHighlighter;

  protected abstract SyntaxHighlighter createHighlighter();

  public final synchronized SyntaxHighlighter getSyntaxHighlighter() {
    if (myHighlighter == null) myHighlighter = createHighlighter();
    return myHighlighter;
  }
}
