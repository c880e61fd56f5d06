// Stand-in for the host IDE's link to a file position: opens the file and puts the caret at the line and column.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;
  private final int myLine;
  private final int myColumn;

  /**
   * This stub drops the project argument, while the IDE's class opens the file in it; navigate
   * uses the project it is given.
   */
  public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line, int column) {
    myFile = file;
    myLine = line;
    myColumn = column;
  }

  @Override
  public void navigate(Project project) {
    FileEditorManager manager = FileEditorManager.getInstance(project);
    manager.openFile(myFile, true);
    Editor editor = manager.getSelectedTextEditor();
    if (editor == null) return;
    Document document = editor.getDocument();
    int line = Math.min(myLine, document.getLineCount() - 1);
    int start = document.getLineStartOffset(line);
    editor.getCaretModel().moveToOffset(Math.min(start + myColumn, document.getLineEndOffset(line)));
  }
}
