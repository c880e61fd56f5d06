/*
 * Models a foreign table as a kind of table in a schema, narrowing its columns to
 * PgForeignTableColumn and adding a nullable Server and a non-null list of Options.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgForeignTable extends PgTable {
  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  PgSchema getParent();

  /**
   * Re-overridden with the narrower PgForeignTable element type; it still returns null.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgForeignTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgForeignTableColumn> getColumns();
  /**
   * Server may be null; Options is declared non-null.
   */
  @Nullable String getServer();
  @NotNull List<String> getOptions();

  void setServer(@Nullable String server);
  void setOptions(@NotNull List<String> options);
  /**
   * Varargs overload of the List setter; both overloads target Options, described by OPTIONS as
   * LIST_OF_STRING.
   */
  void setOptions(String... options);

  BasicMetaProperty<String> SERVER = BasicMetaProperty.create(
    "Server", BasicMetaType.Types.STRING, PgForeignTable.class);
  BasicMetaProperty<List<String>> OPTIONS = BasicMetaProperty.create(
    "Options", BasicMetaType.Types.LIST_OF_STRING, PgForeignTable.class);
}
