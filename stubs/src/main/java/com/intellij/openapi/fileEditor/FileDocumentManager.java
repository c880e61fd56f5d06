// Stand-in for the host IDE's file document manager: one document per file, read when first asked for; a file on disk is written back on save (dropped once the file is gone), a file kept elsewhere is given the text changed since it was read or saved.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();
  private final Map<VirtualFile, Document> myDocuments = new ConcurrentHashMap<>();
  private final Map<VirtualFile, String> mySavedTexts = new ConcurrentHashMap<>();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  /** The file's document, or null for a directory or a file that isn't there; a file kept elsewhere than on disk gives its content. */
  public Document getDocument(VirtualFile file) {
    if (file.isDirectory() || file.toNioPath() != null && !Files.exists(file.toNioPath())) return null;
    return myDocuments.computeIfAbsent(file, f -> {
      try {
        String text = new String(f.contentsToByteArray(), StandardCharsets.UTF_8);
        if (f.toNioPath() == null) mySavedTexts.put(f, text);
        return new Document(text);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  /** The file's document if it has been read, else null. */
  public Document getCachedDocument(VirtualFile file) {
    return myDocuments.get(file);
  }

  /** The file of a document read for one, else null. */
  public VirtualFile getFile(Document document) {
    for (Map.Entry<VirtualFile, Document> entry : myDocuments.entrySet()) {
      if (entry.getValue() == document) return entry.getKey();
    }
    return null;
  }

  /** Writes back the documents that differ from their files; those whose files are gone are dropped. */
  public void saveAllDocuments() {
    myDocuments.keySet().removeIf(file -> !file.isValid());
    myDocuments.forEach(this::save);
  }

  /** Writes the document back to its file where they differ. */
  public void saveDocument(Document document) {
    myDocuments.forEach((file, known) -> {
      if (known == document) save(file, document);
    });
  }

  private void save(VirtualFile file, Document document) {
    try {
      if (file.toNioPath() == null) {
        String text = document.getText();
        if (!text.equals(mySavedTexts.put(file, text))) file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
      }
      else if (!document.getText().equals(Files.readString(file.toNioPath()))) Files.writeString(file.toNioPath(), document.getText());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The documents of the files take their files' text on disk again. */
  public void reloadFiles(VirtualFile... files) {
    for (VirtualFile file : files) {
      Document document = myDocuments.get(file);
      if (document == null || file.toNioPath() == null) continue;
      try {
        document.setText(Files.readString(file.toNioPath()));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}
