// Stand-in for the host IDE's message dialogs: the answer codes; a dialog where there is a screen, a log line where there is none.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public final class Messages {
  public static final int OK = 0;

  private Messages() {
  }

  public static void showErrorDialog(Component parent, String message, String title) {
    show(parent, message, title, JOptionPane.ERROR_MESSAGE, Level.WARNING);
  }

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

  private static void show(Component parent, String message, String title, int type, Level level) {
    if (GraphicsEnvironment.isHeadless()) {
      Logger.getLogger(Messages.class.getName()).log(level, title + ": " + message);
    }
    else {
      JOptionPane.showMessageDialog(parent, message, title, type);
    }
  }
}
