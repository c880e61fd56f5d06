// Stand-in for the host IDE's PSI document manager: one document per PSI file, PSI edits written into it, and its edits parsed back into the PSI file when committed.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PsiDocumentManager {
  /** Documents by the file on disk, or by the PSI file for one made from text. */
  private final Map<Object, Document> myDocuments = new ConcurrentHashMap<>();
  private final Map<Document, PsiFile> myFiles = new ConcurrentHashMap<>();

  public static PsiDocumentManager getInstance(Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  public Document getDocument(PsiFile file) {
    return myDocuments.computeIfAbsent(file.getVirtualFile() != null ? file.getVirtualFile() : file, f -> {
      Document document = new Document(file.getText());
      myFiles.put(document, file);
      return document;
    });
  }

  /** The PSI file of a document given out for one, else null. */
  public PsiFile getPsiFile(Document document) {
    return myFiles.get(document);
  }

  /** Writes the PSI file's edited text into its document. */
  public void doPostponedOperationsAndUnblockDocument(Document document) {
    PsiFile file = myFiles.get(document);
    if (file != null) document.setText(file.getText());
  }

  /** Parses the document's text into its PSI file again, where the two differ: the file gets the new tree. */
  public void commitDocument(Document document) {
    PsiFile file = myFiles.get(document);
    if (file == null || file.getText().equals(document.getText())) return;
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(file.getViewProvider().getBaseLanguage());
    PsiFile parsed = PsiFileFactory.getInstance(file.getProject())
      .createFileFromText(definition, file.getName(), file.getVirtualFile(), document.getText());
    ASTNode node = file.getNode();
    while (node.getFirstChildNode() != null) node.removeChild(node.getFirstChildNode());
    List<ASTNode> children = new ArrayList<>();
    for (ASTNode child = parsed.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(child);
    for (ASTNode child : children) node.addChild(child);
  }
}
