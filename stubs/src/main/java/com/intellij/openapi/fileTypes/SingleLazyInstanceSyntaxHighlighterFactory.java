// Stand-in for the host IDE's syntax highlighter factory: creates a language's highlighter once, on first request.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class SingleLazyInstanceSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  private SyntaxHighlighter myHighlighter;

  protected abstract SyntaxHighlighter createHighlighter();

  public final synchronized SyntaxHighlighter getSyntaxHighlighter() {
    if (myHighlighter == null) myHighlighter = createHighlighter();
    return myHighlighter;
  }

  @Override
  public final SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    return getSyntaxHighlighter();
  }
}
