/*
 * Describes table columns, adding an inherited flag and a type id stored as a long. Both are
 * exposed through getters and setters, and through meta-property descriptors declared before the
 * accessors.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseTableColumn;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseTableColumn extends PgGPlumBaseLikeColumn, PgGPlumBaseMixinTableColumn, PgBaseTableColumn {
  BasicMetaProperty<Boolean> INHERITED = BasicMetaProperty.create("Inherited", BasicMetaType.Types.BOOLEAN, PgGPlumBaseTableColumn.class);
  BasicMetaProperty<Long> TYPE_ID = BasicMetaProperty.create("TypeId", BasicMetaType.Types.LONG, PgGPlumBaseTableColumn.class);

  @Override
  @Nullable
  PgGPlumBaseSchema getSchema();

  /**
   * Both values are primitives, so neither has a null state; an unset type id still reads as a
   * number.
   */
  boolean isInherited();
  long getTypeId();

  void setInherited(boolean inherited);
  void setTypeId(long typeId);
}
