// Stand-in for the host IDE's console toolbar action to the previous occurrence; there's no occurrence navigation here.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PreviousOccurenceToolbarAction extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
