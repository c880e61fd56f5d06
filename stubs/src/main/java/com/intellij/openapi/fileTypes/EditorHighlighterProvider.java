// Stand-in for the host IDE's editor highlighter provider: the editor highlighter of the files of one file type, registered under editorHighlighterProvider.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorHighlighterProvider {
  EditorHighlighter getEditorHighlighter(Project project, FileType fileType, VirtualFile virtualFile);
}
