// Stand-in for the host IDE's editor lookup of an element: the editor open on the element's file, if any.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class PsiEditorUtil {
  private PsiEditorUtil() {
  }

  /** The selected editor where it shows the element's file, else null. */
  public static Editor findEditor(PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null || file.getProject() == null) return null;
    Editor editor = FileEditorManager.getInstance(file.getProject()).getSelectedTextEditor();
    return editor != null && editor.getDocument() == PsiDocumentManager.getInstance(file.getProject()).getDocument(file) ? editor : null;
  }
}
