// Stand-in for the host IDE's text editor: a document shown in fixed-size cells, a caret, a selection, and a component that paints the document, takes typing at the caret and answers the editor and its project as data.
package com.intellij.openapi.editor;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class Editor {
  private static final int LINE_HEIGHT = 16;
  private static final int CHAR_WIDTH = 8;
  private final Document myDocument;
  private final SelectionModel mySelectionModel = new SelectionModel();
  private final CaretModel myCaretModel = new CaretModel(mySelectionModel);
  private final ScrollingModel myScrollingModel = new ScrollingModel();
  private final JComponent myComponent;

  Editor(Document document, Project project) {
    myDocument = document;
    myComponent = new EditorComponent(project);
  }

  public Document getDocument() {
    return myDocument;
  }

  public CaretModel getCaretModel() {
    return myCaretModel;
  }

  public SelectionModel getSelectionModel() {
    return mySelectionModel;
  }

  public ScrollingModel getScrollingModel() {
    return myScrollingModel;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public JComponent getContentComponent() {
    return myComponent;
  }

  /**
   * The height is fixed here, where IntelliJ's editors derive it from the editor font and line
   * spacing.
   */
  public int getLineHeight() {
    return LINE_HEIGHT;
  }

  public VisualPosition xyToVisualPosition(Point point) {
    return new VisualPosition(point.y / LINE_HEIGHT, point.x / CHAR_WIDTH);
  }

  /**
   * Visual and logical positions are the same here, with no folding or soft wraps, unlike
   * IntelliJ, which maps between them through both.
   */
  public LogicalPosition visualToLogicalPosition(VisualPosition position) {
    return new LogicalPosition(position.line, position.column);
  }

  /** The offset of the position, kept within its line and the document. */
  public int logicalPositionToOffset(LogicalPosition position) {
    // Every character, a tab included, counts as one column here, where IntelliJ's logical columns
    // widen a tab to the tab size.
    int line = Math.min(Math.max(position.line, 0), myDocument.getLineCount() - 1);
    int start = myDocument.getLineStartOffset(line);
    return Math.min(start + Math.max(position.column, 0), myDocument.getLineEndOffset(line));
  }

  public Point offsetToXY(int offset) {
    int line = myDocument.getLineNumber(offset);
    return new Point((offset - myDocument.getLineStartOffset(line)) * CHAR_WIDTH, line * LINE_HEIGHT);
  }

  /** A key typed at the caret: a character (a line break, a tab) is put there, backspace deletes the one before it. */
  private void type(char c) {
    // Typing edits the document directly here, without IntelliJ's typed-action handlers, undo or
    // write action.
    int offset = Math.min(myCaretModel.getOffset(), myDocument.getTextLength());
    if (c == '\b' && offset > 0) {
      myDocument.deleteString(offset - 1, offset);
      myCaretModel.moveToOffset(offset - 1);
    }
    else if (c == '\n' || c == '\t' || !Character.isISOControl(c) && c != KeyEvent.CHAR_UNDEFINED) {
      myDocument.insertString(offset, String.valueOf(c));
      myCaretModel.moveToOffset(offset + 1);
    }
    myComponent.revalidate();
    myComponent.repaint();
  }

  private final class EditorComponent extends JComponent implements DataProvider {
    private final Project myProject;

    EditorComponent(Project project) {
      myProject = project;
      setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
      setFocusable(true);
      addKeyListener(new KeyAdapter() {
        @Override
        public void keyTyped(KeyEvent e) {
          type(e.getKeyChar());
        }
      });
      addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          requestFocusInWindow();
          myCaretModel.moveToOffset(logicalPositionToOffset(visualToLogicalPosition(xyToVisualPosition(e.getPoint()))));
          repaint();
        }
      });
    }

    /** Room for the document's lines, each cell the same size. */
    @Override
    public Dimension getPreferredSize() {
      int columns = 0;
      for (String line : myDocument.getText().split("\n", -1)) columns = Math.max(columns, line.length());
      return new Dimension((columns + 1) * CHAR_WIDTH, myDocument.getLineCount() * LINE_HEIGHT);
    }

    @Override
    protected void paintComponent(Graphics g) {
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(Color.BLACK);
      g.setFont(getFont());
      int baseline = g.getFontMetrics().getAscent();
      String[] lines = myDocument.getText().split("\n", -1);
      for (int line = 0; line < lines.length; line++) {
        for (int column = 0; column < lines[line].length(); column++) {
          g.drawString(String.valueOf(lines[line].charAt(column)), column * CHAR_WIDTH, line * LINE_HEIGHT + baseline);
        }
      }
      Point caret = offsetToXY(Math.min(myCaretModel.getOffset(), myDocument.getTextLength()));
      g.drawLine(caret.x, caret.y, caret.x, caret.y + LINE_HEIGHT - 1);
    }

    @Override
    public Object getData(String dataId) {
      if (CommonDataKeys.EDITOR.getName().equals(dataId)) return Editor.this;
      if (CommonDataKeys.PROJECT.getName().equals(dataId)) return myProject;
      return null;
    }
  }
}
