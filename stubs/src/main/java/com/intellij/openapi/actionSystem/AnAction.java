// Stand-in for the host IDE's action base.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final String myText;

  protected AnAction() {
    this(null);
  }

  protected AnAction(String text) {
    myText = text;
  }

  public abstract void actionPerformed(AnActionEvent e);
}
