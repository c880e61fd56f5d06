package com.intellij.database.model.basic;

/**
 * A column of a table.
 */
public interface BasicTableColumn extends BasicTableOrViewColumn {
  boolean isAutoInc();
}
