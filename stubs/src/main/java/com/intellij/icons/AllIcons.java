// Stand-in for the host IDE's icon set: the icons these parts show, as blank named icons.
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public final class AllIcons {
  private AllIcons() {
  }

  /** A blank 16x16 icon that knows its name. */
  private record Named(String name) implements Icon {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
      return 16;
    }

    @Override
    public int getIconHeight() {
      return 16;
    }
  }

  public static final class FileTypes {
    public static final Icon Any_type = new Named("fileTypes/anyType");
    public static final Icon Unknown = new Named("fileTypes/unknown");
  }

  public static final class Nodes {
    public static final Icon Folder = new Named("nodes/folder");
  }
}
