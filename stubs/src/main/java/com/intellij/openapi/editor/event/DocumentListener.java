// Stand-in for the host IDE's document listener: told when a document's text has changed.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
  default void documentChanged(DocumentEvent event) {
  }
}
