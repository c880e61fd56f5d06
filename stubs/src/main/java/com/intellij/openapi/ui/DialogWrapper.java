// Stand-in for the host IDE's dialog base: builds its panels on init(), runs OK and Cancel, and shows them as a modal OK/Cancel dialog.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

public abstract class DialogWrapper {
  public static final String DIALOG_CONTENT_PANEL_PROPERTY = "DialogWrapper.contentPanel";

  private final JPanel myRoot = new JPanel(new BorderLayout());
  private final Action myOKAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doOKAction();
    }
  };
  private String myTitle;
  private boolean myResizable = true;

  protected DialogWrapper(Project project) {
  }

  protected DialogWrapper(Project project, boolean canBeParent) {
  }

  protected abstract JComponent createCenterPanel();

  protected JComponent createSouthAdditionalPanel() {
    return null;
  }

  protected void init() {
    myRoot.add(createCenterPanel(), BorderLayout.CENTER);
    JComponent south = createSouthAdditionalPanel();
    if (south != null) myRoot.add(south, BorderLayout.SOUTH);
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
    myOKAction.putValue(Action.NAME, text);
  }

  protected Action getOKAction() {
    return myOKAction;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public void pack() {
    myRoot.setSize(myRoot.getPreferredSize());
  }

  /** Shows the dialog and answers whether it was closed with OK; without a display nothing can be confirmed. */
  public boolean showAndGet() {
    if (GraphicsEnvironment.isHeadless()) return false;
    Object[] options = {myOKAction.getValue(Action.NAME), "Cancel"};
    JOptionPane pane = new JOptionPane(myRoot, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
    JDialog dialog = pane.createDialog(myTitle);
    dialog.setResizable(myResizable);
    dialog.setVisible(true);
    dialog.dispose();
    boolean ok = options[0].equals(pane.getValue());
    if (ok) doOKAction();
    else doCancelAction();
    return ok;
  }

  protected void doOKAction() {
  }

  public void doCancelAction() {
  }
}
