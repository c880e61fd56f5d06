/*
 * Models a column of a Cassandra table: both table and major object resolve to the parent table,
 * the parent family is null, and the schema is left to implementations. Its own property is the
 * static-column flag, backed by a boolean meta property.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassTableColumn extends BasicModTableColumn, CassLikeColumn {
  @Override
  @Nullable
  default CassTable getTable() {
    return getParent();
  }

  @Override
  @Nullable
  CassTable getParent();

  @Override
  @Nullable
  default CassTable getMajorObject() {
    // This calls getTable, not getParent, so overriding getTable changes this result too.
    return getTable();
  }

  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends CassTableColumn> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  CassSchema getSchema();

  boolean isStaticColumn();

  void setStaticColumn(boolean isStaticColumn);

  BasicMetaProperty<Boolean> STATIC_COLUMN = BasicMetaProperty.create("StaticColumn", BasicMetaType.Types.BOOLEAN, CassTableColumn.class);
}
