// Stand-in for the host IDE's form grid constraints: a component's cell, span, anchor, fill, size policies and sizes.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

/**
 * Keeps the cell, span, fill and the minimum and preferred sizes for the grid layout; anchor, size
 * policies and maximum size are dropped.
 */
public final class GridConstraints {
  public static final int ANCHOR_CENTER = 0;
  public static final int ANCHOR_WEST = 8;
  public static final int FILL_NONE = 0;
  public static final int FILL_HORIZONTAL = 1;
  public static final int FILL_VERTICAL = 2;
  public static final int FILL_BOTH = 3;
  public static final int SIZEPOLICY_FIXED = 0;
  public static final int SIZEPOLICY_CAN_SHRINK = 1;
  public static final int SIZEPOLICY_CAN_GROW = 2;
  public static final int SIZEPOLICY_WANT_GROW = 4;
  final int row;
  final int column;
  final int rowSpan;
  final int colSpan;
  final int fill;
  final Dimension minimumSize;
  final Dimension preferredSize;

  public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill,
                         int hSizePolicy, int vSizePolicy, Dimension minimumSize, Dimension preferredSize, Dimension maximumSize) {
    this.row = row;
    this.column = column;
    this.rowSpan = rowSpan;
    this.colSpan = colSpan;
    this.fill = fill;
    this.minimumSize = minimumSize;
    this.preferredSize = preferredSize;
  }
}
