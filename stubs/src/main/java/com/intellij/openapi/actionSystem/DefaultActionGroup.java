// Stand-in for the host IDE's plain action group: a list of child actions, which the action manager fills from a descriptor's group.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(AnAction... actions) {
    addAll(actions);
  }

  public void add(AnAction action) {
    myChildren.add(action);
  }

  public void remove(AnAction action) {
    myChildren.remove(action);
  }

  public void addAll(AnAction... actions) {
    myChildren.addAll(List.of(actions));
  }

  public void addSeparator() {
    add(new Separator());
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return myChildren.toArray(EMPTY_ARRAY);
  }

  /** A group only holds actions; performing it does nothing. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
