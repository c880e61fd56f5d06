// Stand-in for the host IDE's vertical layout: components one under another, each as wide as the container, with a gap.
package com.intellij.ui.components.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks every component top down at its preferred height and the parent's inner width, with gaps
 * only between; names given on adding are ignored.
 */
public class VerticalLayout implements LayoutManager {
  private final int myGap;

  public VerticalLayout(int gap) {
    myGap = gap;
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    int width = 0;
    int height = 0;
    for (Component component : parent.getComponents()) {
      Dimension size = component.getPreferredSize();
      width = Math.max(width, size.width);
      height += size.height + (height > 0 ? myGap : 0);
    }
    return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  @Override
  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int y = insets.top;
    for (Component component : parent.getComponents()) {
      int height = component.getPreferredSize().height;
      component.setBounds(insets.left, y, parent.getWidth() - insets.left - insets.right, height);
      y += height + myGap;
    }
  }
}
