/*
 * Declares the model contract for local tables in the shared Postgres/Greenplum model by joining
 * this dialect's table type with the base regular-table type. The schema is simply the parent, the
 * parent family defaults to null, and the column, index, key and foreign-key families are narrowed
 * to this dialect's element types. One boolean flag, WithOids, has a getter, a setter and a
 * meta-property descriptor registered against this interface.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseRegularTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Super interface for local postgresgreenplumbase-tables
 */
public interface PgGPlumBaseLocalTable extends PgGPlumBaseTable, PgBaseRegularTable {
  /**
   * Delegates to getParent, so the schema is null whenever the parent is unset.
   */
  @Override
  @Nullable
  default PgGPlumBaseSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  PgGPlumBaseSchema getParent();

  /**
   * Returns null unless an implementation overrides it.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseLocalTable> getParentFamily() {return null;}

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseLocalTableColumn> getColumns();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseIndex> getIndices();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseKey> getKeys();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseForeignKey> getForeignKeys();

  boolean isWithOids();
  void setWithOids(boolean withOids);
  /**
   * Pairs the WithOids accessors with the boolean meta type and names this interface as the owner.
   */
  BasicMetaProperty<Boolean> WITH_OIDS = BasicMetaProperty.create("WithOids", BasicMetaType.Types.BOOLEAN, PgGPlumBaseLocalTable.class);
}
