// Stand-in for the host IDE's animated icons: the busy spinner, which this stand-in paints still.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class AnimatedIcon implements Icon {
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.drawOval(x + 2, y + 2, getIconWidth() - 4, getIconHeight() - 4);
  }

  @Override
  public int getIconWidth() {
    return 16;
  }

  @Override
  public int getIconHeight() {
    return 16;
  }

  public static class Default extends AnimatedIcon {
  }
}
