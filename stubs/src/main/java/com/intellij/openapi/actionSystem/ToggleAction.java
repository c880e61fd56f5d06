// Stand-in for the host IDE's toggle action: performing it flips its selected state.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class ToggleAction extends AnAction {
  protected ToggleAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected ToggleAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    super(text, description, icon);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  @Override
  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }
}
