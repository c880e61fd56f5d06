// Stand-in for the host IDE's group that is shown only while one of its children is enabled and visible.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.ActionGroupUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

public class NonTrivialActionGroup extends DefaultActionGroup {
  @Override
  public void update(AnActionEvent e) {
    boolean any = false;
    for (AnAction child : getChildren(e)) {
      any |= ActionGroupUtil.isActionEnabledAndVisible(child, e, true);
    }
    e.getPresentation().setEnabledAndVisible(any);
  }
}
