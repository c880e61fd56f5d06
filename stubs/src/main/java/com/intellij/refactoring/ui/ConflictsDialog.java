// Stand-in for the host IDE's conflicts dialog: lists what the refactoring would break and asks whether to go on.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ConflictsDialog extends DialogWrapper {
  private final MultiMap<PsiElement, String> myConflicts;

  public ConflictsDialog(Project project, MultiMap<PsiElement, String> conflicts) {
    super(project, true);
    myConflicts = conflicts;
    setTitle("Problems Detected");
    setOKButtonText("Continue");
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JScrollPane(new JList<>(myConflicts.values().toArray(new String[0])));
  }

  /** Whether the user asked to see the conflicts in the usage view, which this host hasn't: no. */
  public boolean isShowConflicts() {
    return false;
  }
}
