// Stand-in for the host IDE's PSI document manager: a PSI file's document (a file on disk shares the file document manager's), kept in step with the tree: PSI edits written into it, its edits parsed back into the PSI file when committed.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PsiDocumentManager {
  private final Project myProject;
  /** Documents of PSI files made from text. */
  private final Map<PsiFile, Document> myDocuments = new ConcurrentHashMap<>();
  private final Map<Document, PsiFile> myFiles = new ConcurrentHashMap<>();
  /** The document's stamp when its text and its file's tree were last the same. */
  private final Map<Document, Long> myCommittedStamps = new ConcurrentHashMap<>();
  private final Set<PsiFile> myCommitting = ConcurrentHashMap.newKeySet();

  public PsiDocumentManager(Project project) {
    myProject = project;
  }

  public static PsiDocumentManager getInstance(Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  /** The file's document: for a file on disk the file document manager's, else one made from the file's text. */
  public Document getDocument(PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    Document document = virtualFile == null ? null : FileDocumentManager.getInstance().getDocument(virtualFile);
    if (document == null) document = myDocuments.computeIfAbsent(file, f -> new Document(f.getText()));
    if (myFiles.putIfAbsent(document, file) == null && document.getText().equals(file.getText())) {
      myCommittedStamps.put(document, document.getModificationStamp());
    }
    return document;
  }

  /** The PSI file of a document given out for one, or of the project's file on disk that the document is of; else null. */
  public PsiFile getPsiFile(Document document) {
    PsiFile file = myFiles.get(document);
    VirtualFile virtualFile = file == null ? FileDocumentManager.getInstance().getFile(document) : null;
    return virtualFile == null ? file : PsiManager.getInstance(myProject).findCachedFile(virtualFile);
  }

  /** Writes the PSI file's edited text into its document. */
  public void doPostponedOperationsAndUnblockDocument(Document document) {
    PsiFile file = myFiles.get(document);
    if (file != null) document.setText(file.getText());
  }

  /** A change in the file's tree: the file's document takes its text (the project's file on disk gets one for it). */
  public void psiChanged(PsiFile file) {
    if (myCommitting.contains(file)) return;
    VirtualFile virtualFile = file.getVirtualFile();
    Document document = virtualFile != null && PsiManager.getInstance(myProject).findCachedFile(virtualFile) == file
                        ? getDocument(file) : myDocuments.get(file);
    if (document == null) return;
    String text = file.getText();
    if (!document.getText().equals(text)) document.setText(text);
    myCommittedStamps.put(document, document.getModificationStamp());
  }

  /** Parses the document's text into its PSI file again, where it was edited since the two were the same: the file gets the new tree. */
  public void commitDocument(Document document) {
    PsiFile file = getPsiFile(document);
    Long committed = myCommittedStamps.get(document);
    if (file == null || file.getNode() == null || committed != null && committed == document.getModificationStamp()) return;
    if (!file.getText().equals(document.getText())) {
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(file.getViewProvider().getBaseLanguage());
      PsiFile parsed = definition != null
                       ? PsiFileFactory.getInstance(file.getProject()).createFileFromText(definition, file.getName(), file.getVirtualFile(), document.getText())
                       : file.getVirtualFile() != null ? PsiManager.getInstance(myProject).parse(file.getVirtualFile(), document.getText()) : null;
      if (parsed == null) return;
      ASTNode node = file.getNode();
      myCommitting.add(file);
      try {
        while (node.getFirstChildNode() != null) node.removeChild(node.getFirstChildNode());
        List<ASTNode> children = new ArrayList<>();
        for (ASTNode child = parsed.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(child);
        for (ASTNode child : children) node.addChild(child);
      }
      finally {
        myCommitting.remove(file);
      }
    }
    myCommittedStamps.put(document, document.getModificationStamp());
  }
}
