package app.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

class SingleLineKeyAdapter extends KeyAdapter
{
  private final boolean singleLineMode;
  private final JTextArea editor;
  private final EditorHost host;

  /**
   * Creates a new adapter that handles the ENTER and Escape keys.
   * @param host the associated component
   * @param singleLineMode whether or not the component is in single line mode
   * @param editor component for text editing
   */
  SingleLineKeyAdapter(EditorHost host, boolean singleLineMode,
                       JTextArea editor)
  {
    this.host = host;
    this.singleLineMode = singleLineMode;
    this.editor = editor;
  }

  /**
   * In single-line mode, plain Enter commits and Ctrl or Shift+Enter inserts a newline at the
   * caret. In multi-line mode, only Ctrl or Shift+Enter commits. Escape always cancels.
   */
  public void keyPressed(KeyEvent evt)
  {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      if (singleLineMode) {
        if (evt.isControlDown() || evt.isShiftDown()) {
          editor.insert("\n", editor.getCaretPosition());
        } else {
          host.finish(true);
        }
      } else {
        if (evt.isControlDown() || evt.isShiftDown()) {
          host.finish(true);
        }
      }
    }

    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      host.finish(false);
    }
  }
}
