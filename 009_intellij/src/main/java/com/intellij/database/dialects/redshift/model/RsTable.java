/*
 * Describes a regular stored table, combining RsLikeStoredTable with PgBaseRegularTable and
 * narrowing the parent, columns, keys and foreign keys to this dialect's types. It adds two
 * non-null properties, typed by RsTableDistStyle and RsTableBackupMode. Each has a setter and a
 * BasicMetaProperty descriptor.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseRegularTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.RsTableBackupMode;
import com.intellij.database.model.properties.RsTableDistStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RsTable extends RsLikeStoredTable, PgBaseRegularTable {
  /**
   * The schema is the direct parent; this default is the only link between the two here.
   */
  @Nullable
  @Override
  default RsSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  RsSchema getParent();

  /**
   * The default returns null, so no parent family is reported.
   */
  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends RsTable> getParentFamily() {
    return null;
  }

  /**
   * These overrides narrow the element types of inherited families, so callers get RsTableColumn,
   * RsKey and RsForeignKey without casts.
   */
  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends RsTableColumn> getColumns();

  @NotNull
  @Override
  ModNamingIdentifyingFamily<@NotNull ? extends RsKey> getKeys();

  @NotNull
  @Override
  ModNamingIdentifyingFamily<@NotNull ? extends RsForeignKey> getForeignKeys();

  /**
   * Non-null, so there is no unset state, and setDistStyle must also receive a value.
   */
  @NotNull
  RsTableDistStyle getDistStyle();

  @NotNull
  RsTableBackupMode getBackupMode();

  void setDistStyle(@NotNull RsTableDistStyle distStyle);

  void setBackupMode(@NotNull RsTableBackupMode backupMode);

  /**
   * Each descriptor uses its own meta type rather than a generic one, matching the property's Java
   * type.
   */
  BasicMetaProperty<RsTableDistStyle> DIST_STYLE = BasicMetaProperty.create("DistStyle", BasicMetaType.Types.RS_TABLE_DIST_STYLE, RsTable.class);
  BasicMetaProperty<RsTableBackupMode> BACKUP_MODE = BasicMetaProperty.create("BackupMode", BasicMetaType.Types.RS_TABLE_BACKUP_MODE, RsTable.class);
}
