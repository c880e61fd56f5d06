// Stand-in for the host IDE's plain action group: the group a descriptor declares without a class of its own.
package com.intellij.openapi.actionSystem;

public class DefaultActionGroup extends AnAction {
  /** A group only holds actions; performing it does nothing. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
