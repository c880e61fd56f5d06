// Stand-in for the host IDE's dialog base: builds its center panel on init() and shows it as a modal OK/Cancel dialog.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import java.awt.GraphicsEnvironment;

public abstract class DialogWrapper {
  private String myTitle;
  private boolean myResizable = true;
  private String myOkText = "OK";
  private JComponent myCenterPanel;

  protected DialogWrapper(Project project, boolean canBeParent) {
  }

  protected abstract JComponent createCenterPanel();

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  public String getTitle() {
    return myTitle;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public boolean isResizable() {
    return myResizable;
  }

  public void setResizable(boolean resizable) {
    myResizable = resizable;
  }

  protected void setOKButtonText(String text) {
    myOkText = text;
  }

  /** Shows the dialog and answers whether it was closed with OK; without a display nothing can be confirmed. */
  public boolean showAndGet() {
    if (GraphicsEnvironment.isHeadless()) return false;
    Object[] options = {myOkText, "Cancel"};
    JOptionPane pane = new JOptionPane(myCenterPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
    JDialog dialog = pane.createDialog(myTitle);
    dialog.setResizable(myResizable);
    dialog.setVisible(true);
    dialog.dispose();
    return options[0].equals(pane.getValue());
  }
}
