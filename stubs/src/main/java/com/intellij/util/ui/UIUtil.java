// Stand-in for the host IDE's UI helpers: fonts and icons of the Swing look and feel.
package com.intellij.util.ui;

import javax.swing.Icon;
import javax.swing.UIManager;
import java.awt.Font;

public final class UIUtil {
  private UIUtil() {
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static Font getLabelFont() {
    return UIManager.getFont("Label.font");
  }
}
