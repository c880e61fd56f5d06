/*
 * Table column that adds an auto-increment flag and an optional SequenceIdentity to
 * BasicTableOrViewColumn.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;

import org.jetbrains.annotations.Nullable;

/**
 * A column of a table.
 */
public interface BasicTableColumn extends BasicTableOrViewColumn {
  boolean isAutoInc();

  @Nullable SequenceIdentity getSequenceIdentity();
}
