// Stand-in for the host IDE's highlighter factory: the editor highlighter of a file, by its file type's provider or by the language it is parsed in.
package com.intellij.ide.highlighter;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

public final class HighlighterFactory {
  private static final String EP = "com.intellij.editorHighlighterProvider";

  private HighlighterFactory() {
  }

  /** The highlighter of the provider registered for the file's type; without one, the syntax highlighter of the file's language. */
  public static EditorHighlighter createHighlighter(Project project, VirtualFile file) {
    FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFile(file);
    EditorHighlighterProvider provider = ExtensionPointName.<EditorHighlighterProvider>create(EP).findByAttribute("filetype", fileType.getName());
    if (provider != null) return provider.getEditorHighlighter(project, fileType, file);
    Language language = PsiManager.getInstance(project).findFile(file).getViewProvider().getBaseLanguage();
    return new EditorHighlighter(SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, file));
  }
}
