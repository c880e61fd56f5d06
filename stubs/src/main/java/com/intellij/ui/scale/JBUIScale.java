// Stand-in for the host IDE's UI scaling: no HiDPI scaling here, sizes stay as given.
package com.intellij.ui.scale;

public final class JBUIScale {
  private JBUIScale() {
  }

  public static int scale(int size) {
    return size;
  }
}
