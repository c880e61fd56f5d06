// Stand-in for the host IDE's component of styled text fragments: a label of the fragments' text; styles aren't shown here.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
  private final StringBuilder myText = new StringBuilder();

  public void append(String fragment, SimpleTextAttributes attributes) {
    myText.append(fragment);
    setText(myText.toString());
  }

  public void clear() {
    myText.setLength(0);
    setText("");
  }
}
