/*
 * Describes a sequence that combines the catalog-object, typed-element, major-object, owner, mixin
 * and modifiable-sequence contracts. Its schema is its parent, so both are null together, and the
 * parent family defaults to null. One boolean flag, OwnedByColumn, has a getter, a setter and a
 * boolean meta-property descriptor registered against this interface.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Super interface for postgresgreenplumbase-entity sequence
 */
public interface PgGPlumBaseSequence
  extends PgGPlumBaseCatalogObject, BasicModTypedElement, BasicModMajorObject, PgBaseObjectWithOwner, PgGPlumBaseMixinSequence,
                BasicModSequence {
  @Override
  @Nullable
  default PgGPlumBaseSchema getSchema() {return getParent();}

  @Override
  @Nullable
  PgGPlumBaseSchema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseSequence> getParentFamily() {return null;}

  /**
   * This is a primitive boolean, so the flag always has a value even when the parent schema is
   * null.
   */
  boolean isOwnedByColumn();
  void setOwnedByColumn(boolean ownedByColumn);
  BasicMetaProperty<Boolean> OWNED_BY_COLUMN = BasicMetaProperty.create("OwnedByColumn", BasicMetaType.Types.BOOLEAN,
                                                                         PgGPlumBaseSequence.class);
}
