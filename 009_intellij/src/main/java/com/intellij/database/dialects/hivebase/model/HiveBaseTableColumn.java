/*
 * Models a column of a HiveBaseTable with a non-null Hive column type and sorting order, and each
 * is stored through its own meta-property. getTable and getMajorObject both resolve to getParent,
 * so the owning table is the parent, while the implementation supplies getSchema.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.HiveTableColumnSortingOrder;
import com.intellij.database.model.properties.HiveTableColumnType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveBaseTableColumn extends BasicModTableColumn, HiveBaseLikeColumn {
  @Override
  default @Nullable HiveBaseTable getTable() {
    return getParent();
  }

  @Override
  @Nullable HiveBaseTable getParent();

  @Override
  default @Nullable HiveBaseTable getMajorObject() {
    return getTable();
  }

  /**
   * Unlike the other elements here, the declared type is a PositioningNamingFamily, yet this
   * default still returns null.
   */
  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends HiveBaseTableColumn> getParentFamily() {
    return null;
  }

  @Override
  @Nullable HiveBaseSchema getSchema();

  @NotNull HiveTableColumnType getType();
  @NotNull HiveTableColumnSortingOrder getSorting();

  /**
   * Both setters take non-null values, so changing a type or a sorting order means passing another
   * value, never null.
   */
  void setType(@NotNull HiveTableColumnType _type);
  void setSorting(@NotNull HiveTableColumnSortingOrder _sorting);

  BasicMetaProperty<HiveTableColumnType> TYPE = BasicMetaProperty.create("Type", BasicMetaType.Types.HIVE_TABLE_COLUMN_TYPE, HiveBaseTableColumn.class);
  BasicMetaProperty<HiveTableColumnSortingOrder> SORTING = BasicMetaProperty.create("Sorting", BasicMetaType.Types.HIVE_TABLE_COLUMN_SORTING_ORDER, HiveBaseTableColumn.class);
}
