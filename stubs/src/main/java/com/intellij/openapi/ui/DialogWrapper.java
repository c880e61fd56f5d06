// Stand-in for the host IDE's dialog base: builds the content from the subclass's panels and runs OK and Cancel; it shows no window.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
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

  /** Closes the dialog; this stand-in shows no window, so there is nothing to close. */
  protected void doOKAction() {
  }

  public void doCancelAction() {
  }
}
