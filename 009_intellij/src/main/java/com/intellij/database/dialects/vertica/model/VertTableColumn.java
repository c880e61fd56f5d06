/*
 * Models a column of a Vertica table. The parent table is also its major object, the schema is
 * reached through getVertSchema, and each column stores a DistKey flag.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertTableColumn extends BasicModTableColumn, VertLikeColumn {
  @Override
  default @Nullable VertTable getTable() {
    return getParent();
  }

  @Override
  @Nullable VertTable getParent();

  @Override
  default @Nullable VertTable getMajorObject() {
    return getTable();
  }

  /**
   * Returns null, so a column reports no parent family even though it sits in the table's
   * positioning column family.
   */
  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends VertTableColumn> getParentFamily() {
    return null;
  }

  @Nullable VertSchema getVertSchema();

  @Override
  boolean isDistKey();

  @Override
  void setDistKey(boolean distKey);

  BasicMetaProperty<Boolean> DIST_KEY = BasicMetaProperty.create("DistKey", BasicMetaType.Types.BOOLEAN, VertTableColumn.class);

  /**
   * Delegates to getVertSchema, so the generic schema accessor matches the Vertica-typed one.
   */
  @Override
  default @Nullable BasicSchema getSchema() {
    return getVertSchema();
  }
}
