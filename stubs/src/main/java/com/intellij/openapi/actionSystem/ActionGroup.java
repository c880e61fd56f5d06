// Stand-in for the host IDE's action group: an action that holds child actions, shown in place or as a popup.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  private boolean myPopup;

  public abstract AnAction[] getChildren(AnActionEvent e);

  public boolean isPopup() {
    return myPopup;
  }

  public void setPopup(boolean popup) {
    myPopup = popup;
  }
}
