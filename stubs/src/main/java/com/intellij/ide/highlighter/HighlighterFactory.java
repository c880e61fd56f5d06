// Stand-in for the host IDE's highlighter factory: the editor highlighter of a file, by its file type's provider or by the language it is parsed in.
package com.intellij.ide.highlighter;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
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
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(EP)) {
      if (fileType.getName().equals(registration.attributes().get("filetype"))) {
        try {
          Class<?> aClass = PluginManagerCore.loadClass(registration.className());
          return ((EditorHighlighterProvider)ExtensionPointName.create(EP).findExtension(aClass)).getEditorHighlighter(project, fileType, file);
        }
        catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    Language language = PsiManager.getInstance(project).findFile(file).getViewProvider().getBaseLanguage();
    return new EditorHighlighter(SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, file));
  }
}
