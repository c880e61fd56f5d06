/*
 * Describes a Snowflake table column in the database model. The column's parent is its table,
 * which also serves as its major object. It adds a collation property, read and written through a
 * getter, a setter and the COLLATION meta-property key.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a Snowflake table column
 */
public interface SFlakeTableColumn extends BasicModTableColumn, SFlakeLikeColumn {

  /**
   * Returns the parent directly, so it is null when the column is not attached to a table.
   */
  @Override
  default @Nullable SFlakeTable getTable() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeTable getParent();

  @Override
  default @Nullable SFlakeTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends SFlakeTableColumn> getParentFamily() {
    // Reports no parent naming family, so callers must handle the null.
    return null;
  }

  @Override
  @Nullable
  SFlakeSchema getSchema();

  @Nullable
  String getCollation();

  void setCollation(@Nullable String collation);

  /**
   * Column collation
   */
  BasicMetaProperty<String> COLLATION = BasicMetaProperty.create(
    "Collation",
    BasicMetaType.Types.STRING,
    SFlakeTableColumn.class
  );

}
