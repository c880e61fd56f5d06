// Stand-in for the host IDE's scroll pane.
package com.intellij.ui.components;

import javax.swing.JScrollPane;
import java.awt.Component;

public class JBScrollPane extends JScrollPane {
  public JBScrollPane(Component view) {
    super(view);
  }
}
