// Stand-in for the host IDE's dialog base: builds its panels on init(), runs OK and Cancel, and shows them as a modal OK/Cancel dialog that an invalid input keeps open.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.function.Predicate;

public abstract class DialogWrapper {
  public static final String DIALOG_CONTENT_PANEL_PROPERTY = "DialogWrapper.contentPanel";
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private static volatile Predicate<JComponent> ourUser;

  private final JPanel myRoot = new JPanel(new BorderLayout());
  private final JLabel myError = new JLabel();
  private final Action myOKAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doOKAction();
    }
  };
  private String myTitle;
  private boolean myResizable = true;
  private int myExitCode = CANCEL_EXIT_CODE;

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

  /**
   * Puts someone in the user's place for the dialogs shown from now on (null: whoever sits at the screen, and without a
   * screen no one): given a dialog's content, it fills it in and answers whether it presses OK; after an OK refused, it is
   * given the content again, the refusal's message shown above it. Tests play the user so.
   */
  public static void setUser(Predicate<JComponent> user) {
    ourUser = user;
  }

  /**
   * Shows the dialog, the focus in its preferred component, and answers whether it was closed with OK; without a display
   * and no one in the user's place nothing can be confirmed. An OK whose input doesn't validate, or that the OK action
   * refuses by setting an error text, is not taken: the dialog stays open with what is wrong shown above its content.
   */
  public boolean showAndGet() {
    Predicate<JComponent> user = ourUser;
    if (user == null && GraphicsEnvironment.isHeadless()) return false;
    JComponent focused = getPreferredFocusedComponent();
    if (focused != null) focused.requestFocusInWindow();
    boolean ok = user != null ? user.test(myRoot) : showOnScreen();
    while (ok && !takeOK()) {
      ok = user != null ? user.test(myRoot) : showOnScreen();
    }
    myRoot.remove(myError);
    myExitCode = ok ? OK_EXIT_CODE : CANCEL_EXIT_CODE;
    if (!ok) doCancelAction();
    return ok;
  }

  /** Runs the OK action on input that validates; answers whether it was taken, else what is wrong shows. */
  private boolean takeOK() {
    ValidationInfo refusal = doValidate();
    if (refusal != null) {
      setErrorText(refusal.message);
      return false;
    }
    setErrorText(null);
    myExitCode = OK_EXIT_CODE;
    doOKAction();
    return myError.getParent() == null;
  }

  /** Shows what is wrong above the dialog's content, or nothing for null. */
  protected void setErrorText(String text) {
    myError.setText(text);
    if (text == null) myRoot.remove(myError);
    else myRoot.add(myError, BorderLayout.NORTH);
  }

  /** How the dialog was closed: OK_EXIT_CODE or CANCEL_EXIT_CODE. */
  public int getExitCode() {
    return myExitCode;
  }

  /** Lets go of what the dialog holds once it is closed. */
  public void dispose() {
  }

  /** Shows the dialog; its OK or Cancel action has run when it returns. */
  public void show() {
    showAndGet();
  }

  private boolean showOnScreen() {
    Object[] options = {myOKAction.getValue(Action.NAME), "Cancel"};
    JOptionPane pane = new JOptionPane(myRoot, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
    JDialog dialog = pane.createDialog(myTitle);
    dialog.setResizable(myResizable);
    dialog.setVisible(true);
    dialog.dispose();
    return options[0].equals(pane.getValue());
  }

  /** What is wrong with the input, or null when it may be taken. */
  protected ValidationInfo doValidate() {
    return null;
  }

  /** Whether the input is validated only on OK; this host validates it then alone. */
  protected boolean postponeValidation() {
    return true;
  }

  protected void doOKAction() {
  }

  public void doCancelAction() {
  }
}
