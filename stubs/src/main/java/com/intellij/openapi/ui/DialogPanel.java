// Stand-in for the host IDE's dialog panel: the panel a dialog's content is laid out in.
package com.intellij.openapi.ui;

import javax.swing.JPanel;
import java.awt.LayoutManager;

public class DialogPanel extends JPanel {
  public DialogPanel(LayoutManager layout) {
    super(layout);
  }
}
