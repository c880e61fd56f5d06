/*
 * Describes an extension element whose parent is a PgGPlumBaseDatabase. It holds a nullable
 * version, a schema reference stored as both a name and a numeric id, and a non-null list of
 * available update strings. getDatabase resolves through getParent, and getParentFamily defaults
 * to null.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseExtension extends PgGPlumBaseMixinExtension, PgGPlumBaseCatalogObject {
  @Override
  @Nullable
  default PgGPlumBaseDatabase getDatabase() { return getParent(); }

  @Override
  @Nullable
  PgGPlumBaseDatabase getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseExtension> getParentFamily() { return null; }

  @Nullable
  String getVersion();

  @Nullable
  String getSchemaName();

  /**
   * The schema id and schema name have separate setters, so nothing at this level keeps them in
   * agreement.
   */
  long getSchemaId();

  @NotNull
  List<String> getAvailableUpdates();

  void setVersion(@Nullable String version);

  void setSchemaName(@Nullable String schemaName);

  void setSchemaId(long schemaId);

  void setAvailableUpdates(@NotNull List<String> availableUpdates);

  /**
   * Varargs alternative to the list setter for available updates.
   */
  void setAvailableUpdates(String... availableUpdates);

  /**
   * Four descriptors, one for each added property, each typed to match its getter.
   */
  BasicMetaProperty<String> VERSION = BasicMetaProperty.create("Version", BasicMetaType.Types.STRING, PgGPlumBaseExtension.class);
  BasicMetaProperty<String> SCHEMA_NAME = BasicMetaProperty.create("SchemaName", BasicMetaType.Types.STRING, PgGPlumBaseExtension.class);
  BasicMetaProperty<Long> SCHEMA_ID = BasicMetaProperty.create("SchemaId", BasicMetaType.Types.LONG, PgGPlumBaseExtension.class);
  BasicMetaProperty<List<String>> AVAILABLE_UPDATES = BasicMetaProperty.create("AvailableUpdates", BasicMetaType.Types.LIST_OF_STRING, PgGPlumBaseExtension.class);
}
