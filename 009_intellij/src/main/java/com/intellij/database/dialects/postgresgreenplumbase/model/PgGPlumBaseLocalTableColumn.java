/*
 * Describes columns of local tables. The owning local table is the parent and also serves as the
 * major object, while the schema getter stays abstract instead of being derived from the parent. A
 * nullable sequence name has accessors and a string meta-property descriptor.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseLocalTableColumn extends PgGPlumBaseTableColumn, PgGPlumBaseMixinLocalTableColumn {
  @Nullable
  default PgGPlumBaseLocalTable getLocalTable() {return getParent();}

  @Override
  @Nullable
  PgGPlumBaseLocalTable getParent();

  /**
   * Goes through getLocalTable to the same parent, so the major object and the parent are null
   * together.
   */
  @Override
  @Nullable
  default PgGPlumBaseLocalTable getMajorObject() {return getLocalTable();}

  @Override
  @Nullable
  default PositioningNamingFamily<@NotNull ? extends PgGPlumBaseLocalTableColumn> getParentFamily() {
    return null;
  }

  @Override
  @Nullable
  PgGPlumBaseSchema getSchema();

  @Nullable
  String getBelongingSequenceName();
  void setBelongingSequenceName(@Nullable String belongingSequenceName);
  BasicMetaProperty<String> BELONGING_SEQUENCE_NAME = BasicMetaProperty.create("BelongingSequenceName", BasicMetaType.Types.STRING, PgGPlumBaseLocalTableColumn.class);
}
