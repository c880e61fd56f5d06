// Stand-in for the host IDE's member chooser: a dialog listing class members, all of them chosen at first; without a display it answers with all of them. Its toolbar's actions aren't shown in this host.
package com.intellij.ide.util;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.util.List;

public class MemberChooser<T> extends DialogWrapper {
  private final JList<T> myList;
  private final DefaultActionGroup myToolbarGroup = new DefaultActionGroup();
  private boolean myShowClasses;

  public MemberChooser(T[] elements, boolean allowEmptySelection, boolean allowMultiSelection, Project project) {
    super(project);
    myList = new JList<>(elements);
    myList.setSelectionMode(allowMultiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    myList.setSelectionInterval(0, allowMultiSelection ? elements.length - 1 : 0);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    fillToolbarActions(myToolbarGroup);
    return new JScrollPane(myList);
  }

  protected void fillToolbarActions(DefaultActionGroup toolbarGroup) {
    toolbarGroup.add(getShowContainersAction());
  }

  protected ShowContainersAction getShowContainersAction() {
    return new ShowContainersAction();
  }

  /** The chooser has no option to copy doc comments here. */
  public void setCopyJavadocVisible(boolean visible) {
  }

  public void setShowClasses(boolean showClasses) {
    myShowClasses = showClasses;
  }

  public List<T> getSelectedElements() {
    return myList.getSelectedValuesList();
  }

  /** Shows or hides the classes the members are in. */
  protected class ShowContainersAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
      setShowClasses(!myShowClasses);
    }
  }
}
