// Stand-in for the host IDE's form builder: components one under another, a label left of its component.
package com.intellij.util.ui;

import com.intellij.ui.components.JBLabel;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Puts one row per call in a GridBagLayout, a label in column 0 or a lone component across both;
 * gaps added so far become the next row's top inset.
 */
public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myRow;
  private int myGap;

  public static FormBuilder createFormBuilder() {
    return new FormBuilder();
  }

  public FormBuilder addComponent(JComponent component) {
    return add(null, component, 0);
  }

  public FormBuilder addLabeledComponent(String label, JComponent component) {
    return add(new JBLabel(label), component, 0);
  }

  /** The component takes the height left. */
  public FormBuilder addComponentFillVertically(JComponent component, int topInset) {
    myGap += topInset;
    return add(null, component, 1);
  }

  public FormBuilder addVerticalGap(int height) {
    myGap += height;
    return this;
  }

  public JPanel getPanel() {
    return myPanel;
  }

  private FormBuilder add(JBLabel label, JComponent component, double weightY) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridy = myRow++;
    constraints.insets = new Insets(myGap, 0, 0, 0);
    constraints.anchor = GridBagConstraints.WEST;
    myGap = 0;
    if (label != null) {
      label.setLabelFor(component);
      myPanel.add(label, constraints);
    }
    constraints.gridx = label == null ? 0 : 1;
    constraints.gridwidth = label == null ? 2 : 1;
    constraints.weightx = 1;
    constraints.weighty = weightY;
    constraints.fill = weightY > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
    myPanel.add(component, constraints);
    return this;
  }
}
