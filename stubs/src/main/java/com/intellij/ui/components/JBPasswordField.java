// Stand-in for the host IDE's password field.
package com.intellij.ui.components;

import javax.swing.JPasswordField;

public class JBPasswordField extends JPasswordField {
  public JBPasswordField() {
  }
}
