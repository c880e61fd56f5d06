// Stand-in for the host IDE's UI helpers: running code on the event dispatch thread.
package com.intellij.util.ui;

import javax.swing.SwingUtilities;

public final class UIUtil {
  private UIUtil() {
  }

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    }
    else {
      SwingUtilities.invokeLater(runnable);
    }
  }
}
