// Stand-in for the host IDE's action link: a label that performs its action when clicked.
package com.intellij.ui.components.labels;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class ActionLink extends JLabel {
  public ActionLink(String text, AnAction action) {
    super(text);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        action.actionPerformed(AnActionEvent.createFromDataContext("ActionLink", null, dataId -> null));
      }
    });
  }
}
