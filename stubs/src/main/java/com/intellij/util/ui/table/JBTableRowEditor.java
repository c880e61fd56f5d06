// Stand-in for the host IDE's row editor: a panel that edits a whole table row, and tells its listeners which column's text changed.
package com.intellij.util.ui.table;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class JBTableRowEditor extends JPanel {
  private final List<RowDocumentListener> myListeners = new CopyOnWriteArrayList<>();

  public abstract void prepareEditor(JTable table, int row);

  public abstract JBTableRow getValue();

  public abstract JComponent getPreferredFocusedComponent();

  public abstract JComponent[] getFocusableComponents();

  public void addDocumentListener(RowDocumentListener listener) {
    myListeners.add(listener);
  }

  /** A label above the component. */
  public static JPanel createLabeledPanel(String labelText, JComponent component) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(labelText), BorderLayout.NORTH);
    panel.add(component, BorderLayout.CENTER);
    return panel;
  }

  public interface RowDocumentListener {
    void documentChanged(DocumentEvent e, int column);
  }

  /** Tells the editor's listeners that the column's text has changed. */
  public class RowEditorChangeListener implements DocumentListener {
    private final int myColumn;

    public RowEditorChangeListener(int column) {
      myColumn = column;
    }

    @Override
    public void documentChanged(DocumentEvent e) {
      for (RowDocumentListener listener : myListeners) listener.documentChanged(e, myColumn);
    }
  }
}
