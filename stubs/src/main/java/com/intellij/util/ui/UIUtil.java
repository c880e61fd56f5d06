// Stand-in for the host IDE's UI helpers: fonts, colours and icons of the Swing look and feel, running code on the event dispatch thread.
package com.intellij.util.ui;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Font;

public final class UIUtil {
  private UIUtil() {
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static Color getTableBackground() {
    return UIManager.getColor("Table.background");
  }

  public static Font getLabelFont() {
    return UIManager.getFont("Label.font");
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
