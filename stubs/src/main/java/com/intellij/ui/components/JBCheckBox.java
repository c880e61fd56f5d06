// Stand-in for the host IDE's check box component: a Swing check box.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
  public JBCheckBox() {
  }
}
