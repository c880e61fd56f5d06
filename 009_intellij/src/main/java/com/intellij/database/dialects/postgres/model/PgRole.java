/*
 * Models a role whose parent is the model root rather than a schema, so getRoot returns the
 * parent. It adds Replication and BypassRls flags, each with accessors and a BOOLEAN descriptor.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRole;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgRole extends PgGPlumBaseRole {
  @Override
  default @Nullable PgRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable
  PgRoot getParent();

  /**
   * Always null for a role.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgRole> getParentFamily() {
    return null;
  }

  /**
   * Plain booleans, so both flags always hold a value.
   */
  boolean isReplication();
  boolean isBypassRls();

  void setReplication(boolean replication);
  void setBypassRls(boolean bypassRls);

  BasicMetaProperty<Boolean> REPLICATION = BasicMetaProperty.create(
    "Replication", BasicMetaType.Types.BOOLEAN, PgRole.class);
  BasicMetaProperty<Boolean> BYPASS_RLS = BasicMetaProperty.create(
    "BypassRls", BasicMetaType.Types.BOOLEAN, PgRole.class);
}
