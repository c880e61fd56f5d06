/*
 * Describes an index owned by a stored-table-like parent and adds a primary flag. getTable and
 * getMajorObject both resolve through getParent, and getParentFamily defaults to null. getSchema
 * returns a PgGPlumBaseSchema and must be supplied by implementers.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseIndex extends PgGPlumBaseCatalogObject, BasicModIndex, BasicModSchemaObject {
  @Override
  @Nullable
  default PgGPlumBaseLikeStoredTable getTable() { return getParent(); }

  @Override
  @Nullable
  PgGPlumBaseLikeStoredTable getParent();

  @Override
  @Nullable
  default PgGPlumBaseLikeStoredTable getMajorObject() { return getTable(); }

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseIndex> getParentFamily() { return null; }

  @Override
  @Nullable
  PgGPlumBaseSchema getSchema();

  /**
   * A primitive boolean, so an index is either primary or not, with no unknown state.
   */
  boolean isPrimary();

  void setPrimary(boolean primary);

  BasicMetaProperty<Boolean> PRIMARY = BasicMetaProperty.create("Primary", BasicMetaType.Types.BOOLEAN, PgGPlumBaseIndex.class);
}
