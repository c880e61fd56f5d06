// Stand-in for the host IDE's editor text field: a one-line text field over a document; what is typed goes into the document and to its listeners.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorTextField extends JTextField {
  private final Document myDocument;
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();

  public EditorTextField(String text) {
    this(new Document(text), null, null);
  }

  public EditorTextField(Document document, Project project, FileType fileType) {
    super(document.getText());
    myDocument = document;
    getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
      @Override
      public void insertUpdate(javax.swing.event.DocumentEvent e) {
        changed();
      }

      @Override
      public void removeUpdate(javax.swing.event.DocumentEvent e) {
        changed();
      }

      @Override
      public void changedUpdate(javax.swing.event.DocumentEvent e) {
        changed();
      }
    });
  }

  private void changed() {
    myDocument.setText(super.getText());
    DocumentEvent event = new DocumentEvent(myDocument);
    for (DocumentListener listener : myListeners) listener.documentChanged(event);
  }

  public Document getEditorDocument() {
    return myDocument;
  }

  public void addDocumentListener(DocumentListener listener) {
    myListeners.add(listener);
  }

  /** The component that takes the focus: the field itself. */
  public JComponent getFocusTarget() {
    return this;
  }
}
