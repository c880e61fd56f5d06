// Stand-in for the host IDE's form grid constraints: a component's cell, span, anchor, fill, size policies and sizes.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

public final class GridConstraints {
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
