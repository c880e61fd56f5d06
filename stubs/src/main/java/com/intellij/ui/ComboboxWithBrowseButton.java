// Stand-in for the host IDE's combo box with a browse button: the button's listeners run on a click.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ComboboxWithBrowseButton extends JPanel {
  private final JComboBox<Object> myComboBox = new JComboBox<>();
  private final JButton myButton = new JButton("...");

  public ComboboxWithBrowseButton() {
    super(new BorderLayout());
    myComboBox.setEditable(true);
    add(myComboBox, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
  }

  public JComboBox<Object> getComboBox() {
    return myComboBox;
  }

  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }
}
