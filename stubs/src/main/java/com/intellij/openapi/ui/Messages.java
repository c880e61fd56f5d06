// Stand-in for the host IDE's message dialogs: the answer codes; a dialog where there is a screen, a log line where there is none (a question is then answered no, or cancel where it may be).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Shows each message through JOptionPane; without a screen it logs the message instead, and each
 * question gets the fallback answer given to ask.
 */
public final class Messages {
  public static final int OK = 0;
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;

  private Messages() {
  }

  public static void showErrorDialog(Component parent, String message, String title) {
    show(parent, message, title, JOptionPane.ERROR_MESSAGE, Level.WARNING);
  }

  /**
   * The project is ignored here, so the dialog has no parent.
   */
  public static void showErrorDialog(Project project, String message, String title) {
    show(null, message, title, JOptionPane.ERROR_MESSAGE, Level.WARNING);
  }

  public static void showInfoMessage(Component parent, String message, String title) {
    show(parent, message, title, JOptionPane.INFORMATION_MESSAGE, Level.INFO);
  }

  /** The text entered, or null when cancelled; where there is no screen, no one answers: null. */
  public static String showInputDialog(Project project, String message, String title, Icon icon) {
    if (GraphicsEnvironment.isHeadless()) {
      Logger.getLogger(Messages.class.getName()).info(title + ": " + message + " (no answer)");
      return null;
    }
    return JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE);
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    return ask(message, title, icon, JOptionPane.YES_NO_OPTION, NO);
  }

  public static int showYesNoCancelDialog(Project project, String message, String title, Icon icon) {
    return ask(message, title, icon, JOptionPane.YES_NO_CANCEL_OPTION, CANCEL);
  }

  private static int ask(String message, String title, Icon icon, int options, int noAnswer) {
    if (GraphicsEnvironment.isHeadless()) {
      Logger.getLogger(Messages.class.getName()).info(title + ": " + message + " (no one to answer)");
      return noAnswer;
    }
    int answer = JOptionPane.showConfirmDialog(null, message, title, options, JOptionPane.QUESTION_MESSAGE, icon);
    // Closing the dialog without choosing falls back to NO or CANCEL, as with no screen.
    return answer == JOptionPane.YES_OPTION ? YES : answer == JOptionPane.NO_OPTION ? NO : noAnswer;
  }

  private static void show(Component parent, String message, String title, int type, Level level) {
    if (GraphicsEnvironment.isHeadless()) {
      Logger.getLogger(Messages.class.getName()).log(level, title + ": " + message);
    }
    else {
      JOptionPane.showMessageDialog(parent, message, title, type);
    }
  }
}
