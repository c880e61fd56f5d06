/*
 * Table column type that adds a MysqlColumnKind accessor; the result is nullable, so callers must
 * handle null.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.properties.MysqlColumnKind;

import org.jetbrains.annotations.Nullable;

public interface MysqlBaseTableColumn extends BasicModTableColumn {
  @Nullable MysqlColumnKind getColumnKind();
}
