// Stand-in for the host IDE's gutter icon: the icon, its tooltip and the action a click on it runs.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

public abstract class GutterIconRenderer {
  public enum Alignment {LEFT, RIGHT, CENTER}

  public abstract Icon getIcon();

  public String getTooltipText() {
    return null;
  }

  public AnAction getClickAction() {
    return null;
  }

  public boolean isNavigateAction() {
    return false;
  }
}
