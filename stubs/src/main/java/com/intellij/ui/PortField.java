// Stand-in for the host IDE's port field: a spinner over the port numbers.
package com.intellij.ui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PortField extends JSpinner {
  public PortField() {
    super(new SpinnerNumberModel(0, 0, 65535, 1));
  }
}
