// Stand-in for the host IDE's text editor tab: a file editor over an editor of the file's document.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public interface TextEditor extends FileEditor {
  Editor getEditor();

  VirtualFile getFile();

  boolean canNavigateTo(Navigatable navigatable);

  void navigateTo(Navigatable navigatable);
}
