// Stand-in for the host IDE's editor tabs of a project: an editor per opened file, the last opened one selected.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FileEditorManager {
  private final Project myProject;
  private final Map<VirtualFile, Editor> myEditors = new LinkedHashMap<>();
  private Editor mySelected;

  public FileEditorManager(Project project) {
    myProject = project;
  }

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  public synchronized void openFile(VirtualFile file, boolean focusEditor) {
    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
    if (psiFile == null) return;
    mySelected = myEditors.computeIfAbsent(file, f ->
      EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(myProject).getDocument(psiFile), myProject));
  }

  /** Opens the file and answers its editor, its document showing the file's text as it is now. */
  public synchronized Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    openFile(descriptor.getFile(), focusEditor);
    if (mySelected != null) PsiDocumentManager.getInstance(myProject).doPostponedOperationsAndUnblockDocument(mySelected.getDocument());
    return mySelected;
  }

  public synchronized Editor getSelectedTextEditor() {
    return mySelected;
  }
}
