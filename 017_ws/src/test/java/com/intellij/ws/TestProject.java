/*
 * Helpers the tests share to build a data context for action events, find the editor behind a
 * console component and get the newest list popup.
 */
package com.intellij.ws;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;

import javax.swing.JComponent;
import java.util.List;
import java.util.Map;

/** The lookups the tests share in an opened project. */
public final class TestProject {
  /** A data context answering the project, then the given values by data id. */
  public static DataContext dataContext(Project project, Map<String, Object> values) {
    // The project id always answers the project, even if values has an entry for it; other ids
    // missing from the map give null.
    return dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : values.get(dataId);
  }

  public static Editor editorOf(JComponent component) {
    for (Editor editor : EditorFactory.getInstance().getAllEditors()) {
      if (editor.getComponent() == component) return editor;
    }
    // Components are compared by identity; a component with no editor fails the test instead of
    // returning null.
    throw new AssertionError("no editor for the component");
  }

  public static ListPopup lastPopup() {
    List<JBPopup> popups = JBPopupFactory.getInstance().getShownPopups();
    // Takes the last shown popup and casts it, so the newest popup must be a list popup.
    return (ListPopup)popups.get(popups.size() - 1);
  }
}
