// Stand-in for the host IDE's separator between the actions of a group.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  public static Separator create() {
    return new Separator();
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
