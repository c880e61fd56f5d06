// Stand-in for the host IDE's hint helpers: an information label and its colour.
package com.intellij.codeInsight.hint;

import javax.swing.JComponent;
import javax.swing.JLabel;
import java.awt.Color;

public final class HintUtil {
  private static final Color INFORMATION_COLOR = new Color(0xF7F7F7);

  private HintUtil() {
  }

  public static JComponent createInformationLabel(String text) {
    JLabel label = new JLabel(text);
    label.setBackground(INFORMATION_COLOR);
    return label;
  }

  public static Color getInformationColor() {
    return INFORMATION_COLOR;
  }
}
