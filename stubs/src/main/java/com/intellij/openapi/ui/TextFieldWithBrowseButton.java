// Stand-in for the host IDE's text field with a browse button: the button's listeners run on a click.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField();
  private final JButton myButton = new JButton("...");

  public TextFieldWithBrowseButton() {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }
}
