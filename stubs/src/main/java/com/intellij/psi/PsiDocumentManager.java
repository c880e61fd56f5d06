// Stand-in for the host IDE's PSI document manager: one document per PSI file, and PSI edits written into it.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PsiDocumentManager {
  private final Map<VirtualFile, Document> myDocuments = new ConcurrentHashMap<>();
  private final Map<Document, PsiFile> myFiles = new ConcurrentHashMap<>();

  public static PsiDocumentManager getInstance(Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  public Document getDocument(PsiFile file) {
    return myDocuments.computeIfAbsent(file.getVirtualFile(), f -> {
      Document document = new Document(file.getText());
      myFiles.put(document, file);
      return document;
    });
  }

  /** Writes the PSI file's edited text into its document. */
  public void doPostponedOperationsAndUnblockDocument(Document document) {
    PsiFile file = myFiles.get(document);
    if (file != null) document.setText(file.getText());
  }
}
