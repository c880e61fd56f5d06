// Stand-in for the host IDE's text editor: a document shown in fixed-size cells, a caret, a selection, and a component that answers the editor and its project as data.
package com.intellij.openapi.editor;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import java.awt.Point;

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

  public int getLineHeight() {
    return LINE_HEIGHT;
  }

  public VisualPosition xyToVisualPosition(Point point) {
    return new VisualPosition(point.y / LINE_HEIGHT, point.x / CHAR_WIDTH);
  }

  public LogicalPosition visualToLogicalPosition(VisualPosition position) {
    return new LogicalPosition(position.line, position.column);
  }

  /** The offset of the position, kept within its line and the document. */
  public int logicalPositionToOffset(LogicalPosition position) {
    int line = Math.min(Math.max(position.line, 0), myDocument.getLineCount() - 1);
    int start = myDocument.getLineStartOffset(line);
    return Math.min(start + Math.max(position.column, 0), myDocument.getLineEndOffset(line));
  }

  public Point offsetToXY(int offset) {
    int line = myDocument.getLineNumber(offset);
    return new Point((offset - myDocument.getLineStartOffset(line)) * CHAR_WIDTH, line * LINE_HEIGHT);
  }

  private final class EditorComponent extends JComponent implements DataProvider {
    private final Project myProject;

    EditorComponent(Project project) {
      myProject = project;
    }

    @Override
    public Object getData(String dataId) {
      if (CommonDataKeys.EDITOR.getName().equals(dataId)) return Editor.this;
      if (CommonDataKeys.PROJECT.getName().equals(dataId)) return myProject;
      return null;
    }
  }
}
