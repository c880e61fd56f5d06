// Stand-in for the host IDE's message dialog service: a Swing option dialog; without a display no one can answer, which counts as cancel.
package com.intellij.openapi.ui.messages;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

public class MessagesService {
  private static final MessagesService ourInstance = new MessagesService();

  public static MessagesService getInstance() {
    return ourInstance;
  }

  public int showMessageDialog(Project project, Component parentComponent, String message, String title, String[] options,
                               int defaultOptionIndex, int focusedOptionIndex, Icon icon, Object doNotAskOption,
                               boolean alwaysUseIdeaUI, String helpId) {
    if (GraphicsEnvironment.isHeadless()) return -1;
    return JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                        icon, options, options[defaultOptionIndex]);
  }
}
