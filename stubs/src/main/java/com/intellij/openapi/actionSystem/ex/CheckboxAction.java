// Stand-in for the host IDE's check box action: a toggle action shown as a check box.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ToggleAction;

import javax.swing.Icon;

public abstract class CheckboxAction extends ToggleAction {
  protected CheckboxAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }
}
