// Stand-in for the host IDE's highlighter factory: the editor highlighter of a file, by the language it is parsed in.
package com.intellij.ide.highlighter;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

public final class HighlighterFactory {
  private HighlighterFactory() {
  }

  public static EditorHighlighter createHighlighter(Project project, VirtualFile file) {
    Language language = PsiManager.getInstance(project).findFile(file).getViewProvider().getBaseLanguage();
    return new EditorHighlighter(SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, file));
  }
}
