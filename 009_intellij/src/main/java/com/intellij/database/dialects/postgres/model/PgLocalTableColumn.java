/*
 * Models a column of a local table by joining shared, mixin and table-column interfaces. Its local
 * table and major object both resolve to the parent, and it adds a nullable IdentityKind with
 * accessors and a descriptor.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgIdentityKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgLocalTableColumn extends PgGPlumBaseLocalTableColumn, PgMixinLocalTableColumn, PgTableColumn {
  @Override
  default @Nullable PgLocalTable getLocalTable() {
    return getParent();
  }

  @Override
  @Nullable
  PgLocalTable getParent();

  /**
   * Goes through getLocalTable, so it returns the same object as getParent, or null.
   */
  @Override
  default @Nullable PgLocalTable getMajorObject() {
    return getLocalTable();
  }

  /**
   * Always null for these columns.
   */
  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends PgLocalTableColumn> getParentFamily() {
    return null;
  }

  @Override
  @Nullable PgSchema getSchema();
  /**
   * Nullable, so setIdentityKind accepts null to clear a recorded kind.
   */
  @Nullable PgIdentityKind getIdentityKind();

  void setIdentityKind(@Nullable PgIdentityKind identityKind);

  BasicMetaProperty<PgIdentityKind> IDENTITY_KIND = BasicMetaProperty.create(
    "IdentityKind", BasicMetaType.Types.PG_IDENTITY_KIND, PgLocalTableColumn.class);
}
