/*
 * Models a ClickHouse table column. Its table, major object and parent all resolve to the same
 * CHouseTable. It also carries a nullable column kind of the MySQL kind type, which
 * CHouseGeneratedModelUtil reads to decide whether the column is computed.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.MysqlColumnKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CHouseTableColumn  extends BasicModTableColumn, CHouseLikeColumn {
  @Override
  @Nullable
  default CHouseTable getTable() {
    // The table is the parent itself, null when the column is detached.
    return getParent();
  }

  @Override
  @Nullable
  CHouseTable getParent();

  @Override
  default @Nullable CHouseTable getMajorObject() {
    // The major object is the owning table, reached through getTable and so through getParent.
    return getTable();
  }

  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends CHouseTableColumn> getParentFamily() {
    // By default no positioned family is returned for the column's siblings.
    return null;
  }

  @Nullable
  @Override
  CHouseSchema getSchema();

  @Nullable
  MysqlColumnKind getColumnKind();

  void setColumnKind(@Nullable MysqlColumnKind columnKind);

  /**
   * Descriptor for the column kind, typed MYSQL_COLUMN_KIND and bound to CHouseTableColumn.
   */
  BasicMetaProperty<MysqlColumnKind> COLUMN_KIND = BasicMetaProperty.create("ColumnKind", BasicMetaType.Types.MYSQL_COLUMN_KIND, CHouseTableColumn.class);
}
