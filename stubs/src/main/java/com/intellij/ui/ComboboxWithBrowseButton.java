// Stand-in for the host IDE's combo box with a browse button: the button's listeners run on a click; what is registered with it goes when it is disposed.
package com.intellij.ui;

import com.intellij.openapi.Disposable;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ComboboxWithBrowseButton extends JPanel implements Disposable {
  private final JComboBox<Object> myComboBox;
  private final JButton myButton = new JButton("...");

  public ComboboxWithBrowseButton() {
    this(new JComboBox<>());
    myComboBox.setEditable(true);
  }

  @SuppressWarnings("unchecked")
  public ComboboxWithBrowseButton(JComboBox<?> comboBox) {
    super(new BorderLayout());
    myComboBox = (JComboBox<Object>)comboBox;
    add(myComboBox, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
  }

  public JComboBox<Object> getComboBox() {
    return myComboBox;
  }

  public JButton getButton() {
    return myButton;
  }

  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }

  @Override
  public void dispose() {
  }
}
