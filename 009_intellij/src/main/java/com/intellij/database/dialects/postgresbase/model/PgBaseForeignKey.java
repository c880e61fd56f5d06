/*
 * Describes a foreign-key constraint whose parent is a regular table, and adds the referenced
 * table's id and the referenced column positions. The default methods send getRegularTable and
 * getMajorObject through getParent, so an implementer supplies only getParent and all three are
 * null together. getParentFamily defaults to null.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgBaseForeignKey extends PgBaseConstraint, BasicModForeignKey {
  @Nullable
  default PgBaseRegularTable getRegularTable() { return getParent(); }

  @Override
  @Nullable
  PgBaseRegularTable getParent();

  @Override
  @Nullable
  default PgBaseRegularTable getMajorObject() { return getRegularTable(); }

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgBaseForeignKey> getParentFamily() { return null; }

  @Override
  @Nullable
  PgBaseSchema getSchema();

  long getRefTableId();

  @NotNull
  List<Short> getRefColPositions();

  void setRefTableId(long refTableId);

  void setRefColPositions(@NotNull List<Short> refColPositions);

  /**
   * Varargs form of setRefColPositions, while the list form requires a non-null list.
   */
  void setRefColPositions(Short... refColPositions);

  /**
   * Descriptors typed LONG and LIST_OF_SHORT, matching what getRefTableId and getRefColPositions
   * return.
   */
  BasicMetaProperty<Long> REF_TABLE_ID = BasicMetaProperty.create("RefTableId", BasicMetaType.Types.LONG, PgBaseForeignKey.class);
  BasicMetaProperty<List<Short>> REF_COL_POSITIONS = BasicMetaProperty.create("RefColPositions", BasicMetaType.Types.LIST_OF_SHORT, PgBaseForeignKey.class);
}
