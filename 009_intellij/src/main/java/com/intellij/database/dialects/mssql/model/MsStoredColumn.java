/*
 * Describes a stored MS column's extra state: a computed flag, a default constraint name, a
 * sequence identity, and hidden, sparse and column-set flags. Each has a meta property key
 * declared here and a getter/setter pair, and both key and accessors are left to implementations.
 * The name and identity may be null; the four flags are plain booleans.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface MsStoredColumn extends MsLikeColumn {

  /**
   * Each key is built with a display name, a meta type matching the accessor's value type, and
   * this interface as owner, so the six keys line up one-to-one with the accessor pairs below.
   */
  BasicMetaProperty<Boolean> COMPUTED = BasicMetaProperty.create("Computed", BasicMetaType.Types.BOOLEAN, MsStoredColumn.class);
  BasicMetaProperty<String> DEFAULT_CONSTRAINT_NAME = BasicMetaProperty.create("DefaultConstraintName", BasicMetaType.Types.STRING, MsStoredColumn.class);
  BasicMetaProperty<SequenceIdentity> SEQUENCE_IDENTITY = BasicMetaProperty.create("SequenceIdentity", BasicMetaType.Types.SEQUENCE_IDENTITY, MsStoredColumn.class);
  BasicMetaProperty<Boolean> HIDDEN = BasicMetaProperty.create("Hidden", BasicMetaType.Types.BOOLEAN, MsStoredColumn.class);
  BasicMetaProperty<Boolean> SPARSE = BasicMetaProperty.create("Sparse", BasicMetaType.Types.BOOLEAN, MsStoredColumn.class);
  BasicMetaProperty<Boolean> COLUMN_SET = BasicMetaProperty.create("ColumnSet", BasicMetaType.Types.BOOLEAN, MsStoredColumn.class);

  boolean isComputed();

  /**
   * Null is allowed here and in the matching setter, for a column without a named default
   * constraint.
   */
  @Nullable
  String getDefaultConstraintName();

  @Nullable
  SequenceIdentity getSequenceIdentity();

  boolean isHidden();

  boolean isSparse();

  boolean isColumnSet();

  void setComputed(boolean computed);

  void setDefaultConstraintName(@Nullable String name);

  void setSequenceIdentity(@Nullable SequenceIdentity identity);

  void setHidden(boolean hidden);

  void setSparse(boolean sparse);

  void setColumnSet(boolean columnSet);
}
