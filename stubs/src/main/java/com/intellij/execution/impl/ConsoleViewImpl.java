// Stand-in for the host IDE's console: an editor whose document gets the printed text, with the filters for its lines.
package com.intellij.execution.impl;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.ide.actions.NextOccurenceToolbarAction;
import com.intellij.ide.actions.PreviousOccurenceToolbarAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsoleViewImpl implements ConsoleView {
  private final Editor myEditor;
  private final List<Filter> myFilters = new CopyOnWriteArrayList<>();

  public ConsoleViewImpl(Project project, boolean viewer) {
    myEditor = EditorFactory.getInstance().createEditor(new Document(""), project);
  }

  /**
   * The content type is ignored here, while the IDE's console colours text by it.
   */
  @Override
  public synchronized void print(String text, ConsoleViewContentType contentType) {
    Document document = myEditor.getDocument();
    document.insertString(document.getTextLength(), text);
  }

  @Override
  public synchronized void clear() {
    myEditor.getDocument().setText("");
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(this::print);
  }

  /**
   * Filters are only kept here and never run on printed lines, while the IDE's console turns their
   * matches into links.
   */
  @Override
  public void addMessageFilter(Filter filter) {
    myFilters.add(filter);
  }

  @Override
  public AnAction[] createConsoleActions() {
    return new AnAction[]{new PreviousOccurenceToolbarAction(), new NextOccurenceToolbarAction()};
  }

  @Override
  public JComponent getComponent() {
    return myEditor.getComponent();
  }

  @Override
  public void dispose() {
    EditorFactory.getInstance().releaseEditor(myEditor);
  }
}
