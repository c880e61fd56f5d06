// Stand-in for the host IDE's document event: the document whose text has changed.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

public class DocumentEvent {
  private final Document myDocument;

  public DocumentEvent(Document document) {
    myDocument = document;
  }

  public Document getDocument() {
    return myDocument;
  }
}
