package com.intellij.database.dataSource.url.ui;

import com.intellij.uiDesigner.core.GridConstraints;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;

/**
 * Cells of the data source settings' grid.
 */
public final class UrlPropertiesPanel {
  private UrlPropertiesPanel() {
  }

  /**
   * A label's cell: on the left, as wide as given.
   */
  public static @NotNull GridConstraints createLabelConstraints(int row, int column, double width) {
    return new GridConstraints(row, column, 1, 1, 8, 0, 0, 0, null, new Dimension((int)width, -1), null);
  }

  /**
   * A field's cell over the given columns, filling them.
   */
  public static @NotNull GridConstraints createSimpleConstraints(int row, int column, int colSpan) {
    return new GridConstraints(row, column, 1, colSpan, 8, 1, 3, 0, null, null, null);
  }
}
