// Stand-in for the host IDE's form grid layout: rows and columns as wide as their widest component, the last ones taking the rest.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Sizes each column and row to its largest visible single-cell component, then places each
 * component at the top left of its cell, filling the cell only where its fill flags ask.
 */
public final class GridLayoutManager implements LayoutManager2 {
  private static final int FILL_HORIZONTAL = 1;
  private static final int FILL_VERTICAL = 2;
  private final int myRows;
  private final int myColumns;
  private final Insets myMargin;
  private final int myHGap;
  private int myVGap;
  private final Map<Component, GridConstraints> myConstraints = new HashMap<>();

  public GridLayoutManager(int rowCount, int columnCount) {
    this(rowCount, columnCount, new Insets(0, 0, 0, 0), -1, -1, false, false);
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap,
                           boolean sameSizeHorizontally, boolean sameSizeVertically) {
    myRows = rowCount;
    myColumns = columnCount;
    myMargin = margin;
    // A negative gap becomes zero here, and the sameSize flags, which in the host IDE's layout
    // give all columns or rows one size, are not kept.
    myHGap = Math.max(hGap, 0);
    myVGap = Math.max(vGap, 0);
  }

  public void setVGap(int vGap) {
    myVGap = Math.max(vGap, 0);
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    if (!(constraints instanceof GridConstraints c) || c.row + c.rowSpan > myRows || c.column + c.colSpan > myColumns) {
      throw new IllegalArgumentException("cell outside the " + myRows + "x" + myColumns + " grid: " + constraints);
    }
    myConstraints.put(comp, c);
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    myConstraints.remove(comp);
  }

  /** The component's preferred size, or the one its constraints give, but no smaller than their minimum; -1 leaves a side as it is. */
  private static Dimension preferred(Component component, GridConstraints c) {
    Dimension size = new Dimension(component.getPreferredSize());
    if (c.preferredSize != null) {
      if (c.preferredSize.width >= 0) size.width = c.preferredSize.width;
      if (c.preferredSize.height >= 0) size.height = c.preferredSize.height;
    }
    if (c.minimumSize != null) {
      size.width = Math.max(size.width, c.minimumSize.width);
      size.height = Math.max(size.height, c.minimumSize.height);
    }
    return size;
  }

  /** Widths of the columns and heights of the rows: each as large as its largest single-cell component. */
  private int[][] cellSizes(Container parent) {
    int[] widths = new int[myColumns];
    int[] heights = new int[myRows];
    for (Component component : parent.getComponents()) {
      GridConstraints c = myConstraints.get(component);
      if (c == null || !component.isVisible()) continue;
      Dimension size = preferred(component, c);
      if (c.colSpan == 1) widths[c.column] = Math.max(widths[c.column], size.width);
      if (c.rowSpan == 1) heights[c.row] = Math.max(heights[c.row], size.height);
    }
    return new int[][]{widths, heights};
  }

  private static int sum(int[] sizes, int from, int count, int gap) {
    int total = 0;
    for (int i = from; i < from + count; i++) total += sizes[i];
    return total + gap * Math.max(count - 1, 0);
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    int[][] sizes = cellSizes(parent);
    Insets insets = parent.getInsets();
    return new Dimension(sum(sizes[0], 0, myColumns, myHGap) + myMargin.left + myMargin.right + insets.left + insets.right,
                         sum(sizes[1], 0, myRows, myVGap) + myMargin.top + myMargin.bottom + insets.top + insets.bottom);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public void layoutContainer(Container parent) {
    int[][] sizes = cellSizes(parent);
    int[] widths = sizes[0];
    int[] heights = sizes[1];
    Insets insets = parent.getInsets();
    int left = insets.left + myMargin.left;
    int top = insets.top + myMargin.top;
    Dimension preferred = preferredLayoutSize(parent);
    // Unlike the host IDE's layout, which shares extra room by size policies, this gives all of it
    // to the last column and row; for example, a 300-wide parent with a preferred width of 200
    // widens the last column by 100.
    if (myColumns > 0) widths[myColumns - 1] += Math.max(parent.getWidth() - preferred.width, 0);
    if (myRows > 0) heights[myRows - 1] += Math.max(parent.getHeight() - preferred.height, 0);
    for (Component component : parent.getComponents()) {
      GridConstraints c = myConstraints.get(component);
      if (c == null) continue;
      int x = left + sum(widths, 0, c.column, myHGap) + (c.column > 0 ? myHGap : 0);
      int y = top + sum(heights, 0, c.row, myVGap) + (c.row > 0 ? myVGap : 0);
      int cellWidth = sum(widths, c.column, c.colSpan, myHGap);
      int cellHeight = sum(heights, c.row, c.rowSpan, myVGap);
      Dimension size = preferred(component, c);
      component.setBounds(x, y,
                          (c.fill & FILL_HORIZONTAL) != 0 ? cellWidth : Math.min(size.width, cellWidth),
                          (c.fill & FILL_VERTICAL) != 0 ? cellHeight : Math.min(size.height, cellHeight));
    }
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    return 0;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return 0;
  }

  @Override
  public void invalidateLayout(Container target) {
  }
}
