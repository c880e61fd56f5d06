// Stand-in for the host IDE's text attributes of a rendered fragment: a font style and a color.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, null);
  public static final SimpleTextAttributes GRAYED_ITALIC_ATTRIBUTES = new SimpleTextAttributes(Font.ITALIC, Color.GRAY);

  private final int myStyle;
  private final Color myColor;

  public SimpleTextAttributes(int style, Color color) {
    myStyle = style;
    myColor = color;
  }

}
