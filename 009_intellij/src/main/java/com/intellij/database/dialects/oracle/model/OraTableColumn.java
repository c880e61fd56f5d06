/*
 * Models a table column whose table, major object and parent all resolve to the same object
 * through getParent, and adds a DefaultOnNull flag with its descriptor.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraTableColumn extends OraLikeColumn, BasicModTableColumn {
  @Override
  default @Nullable OraTable getTable() {
    return getParent();
  }

  @Override
  @Nullable
  OraTable getParent();

  /**
   * Chains through getTable to getParent, so a column with no parent table reports a null major
   * object.
   */
  @Override
  default @Nullable OraTable getMajorObject() {
    return getTable();
  }

  /**
   * Always null; columns expose no parent family here.
   */
  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends OraTableColumn> getParentFamily() {
    return null;
  }

  @Override
  @Nullable OraSchema getSchema();
  boolean isDefaultOnNull();
  void setDefaultOnNull(boolean defaultOnNull);

  /**
   * Named "DefaultOnNull" with BOOLEAN to match isDefaultOnNull and setDefaultOnNull.
   */
  BasicMetaProperty<Boolean> DEFAULT_ON_NULL = BasicMetaProperty.create(
    "DefaultOnNull", BasicMetaType.Types.BOOLEAN, OraTableColumn.class);
}
