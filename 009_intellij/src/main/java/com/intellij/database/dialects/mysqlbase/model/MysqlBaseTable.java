/*
 * Models a table within a schema that owns columns, indices, keys, foreign keys and triggers as
 * child families, and stores its storage engine and collation as name strings. Columns sit in a
 * positioning family, while the other children use plain naming families; each override only
 * narrows the element type to this dialect's types.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseTable extends BasicModTable, MysqlBaseLikeTable {
  /**
   * Forwards to getParent, so table schema and parent agree, both null on a table without a
   * parent.
   */
  @Override
  default @Nullable MysqlBaseSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseSchema getParent();

  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull ModPositioningNamingFamily<? extends @NotNull MysqlBaseTableColumn> getColumns();

  @Override
  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseIndex> getIndices();

  @Override
  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseKey> getKeys();

  @Override
  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseForeignKey> getForeignKeys();

  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseTrigger> getTriggers();

  @Nullable String getEngine();

  @Nullable String getCollation();

  void setEngine(@Nullable String engine);

  void setCollation(@Nullable String collation);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> ENGINE = BasicMetaProperty.create("Engine", BasicMetaType.Types.STRING, MysqlBaseTable.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<String> COLLATION = BasicMetaProperty.create("Collation", BasicMetaType.Types.STRING, MysqlBaseTable.class);
}
