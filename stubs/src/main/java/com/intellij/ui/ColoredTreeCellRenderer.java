// Stand-in for the host IDE's tree cell renderer base: a label that the subclass fills with text fragments and an icon; fragments show unstyled.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public abstract class ColoredTreeCellRenderer extends JLabel implements TreeCellRenderer {
  private final List<String> myFragments = new ArrayList<>();

  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                                      int row, boolean hasFocus) {
    myFragments.clear();
    setIcon(null);
    customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
    setText(String.join("", myFragments));
    return this;
  }

  public abstract void customizeCellRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                             boolean hasFocus);

  public void append(String fragment) {
    myFragments.add(fragment);
  }

  /** The attributes style the fragment on a real renderer; this one shows its text alone. */
  public void append(String fragment, SimpleTextAttributes attributes) {
    append(fragment);
  }
}
