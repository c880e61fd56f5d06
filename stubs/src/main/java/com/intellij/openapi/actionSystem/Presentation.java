// Stand-in for the host IDE's action presentation: text, description, icon and the enabled and visible state.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.function.Supplier;

public final class Presentation {
  /** A text or description that is not set. */
  public static final Supplier<String> NULL_STRING = () -> null;

  private String myText;
  private String myDescription;
  private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public Presentation copy() {
    Presentation copy = new Presentation();
    copy.myText = myText;
    copy.myDescription = myDescription;
    copy.myIcon = myIcon;
    copy.myEnabled = myEnabled;
    copy.myVisible = myVisible;
    return copy;
  }

  public String getText() {
    return myText;
  }

  public void setText(String text) {
    myText = text;
  }

  /** A text that may mark its mnemonic with '_' or '&': the mark is not shown. */
  public void setText(String text, boolean mayContainMnemonic) {
    myText = mayContainMnemonic && text != null ? text.replaceFirst("[_&]", "") : text;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public void setEnabledAndVisible(boolean value) {
    myEnabled = value;
    myVisible = value;
  }

  public boolean isEnabledAndVisible() {
    return myEnabled && myVisible;
  }
}
