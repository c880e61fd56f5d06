// Stand-in for the host IDE's editor factory: creates editors and lists the open ones.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();
  private final List<Editor> myEditors = new CopyOnWriteArrayList<>();

  public static EditorFactory getInstance() {
    return ourInstance;
  }

  public Editor createEditor(Document document, Project project) {
    Editor editor = new Editor(document, project);
    myEditors.add(editor);
    return editor;
  }

  /**
   * Only drops the editor from the list; the platform's factory also disposes it and notifies its
   * listeners.
   */
  public void releaseEditor(Editor editor) {
    myEditors.remove(editor);
  }

  public Editor[] getAllEditors() {
    return myEditors.toArray(new Editor[0]);
  }
}
