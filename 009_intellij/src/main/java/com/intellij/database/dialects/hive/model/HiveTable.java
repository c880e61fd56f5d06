/*
 * Models a Hive table under a HiveSchema by combining the shared HiveBaseTable storage contract
 * with HiveLikeTable, and narrows columns, indices and foreign keys to their Hive types. It adds
 * skew settings, a stored-as-directories flag and an external flag, and each of these has a
 * meta-property constant registered on HiveTable. getSchema forwards to getParent, so the schema
 * and the parent are one reference.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.dialects.hivebase.model.HiveBaseTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveTable extends HiveBaseTable, HiveLikeTable {
  @Override
  default @Nullable HiveSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable HiveSchema getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends HiveTable> getParentFamily() {
    return null;
  }

  /**
   * These overrides only narrow the element types, and all three families are declared non-null,
   * so callers need no null check even when a table has none of them.
   */
  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends HiveTableColumn> getColumns();
  @Override
  @NotNull ModNamingFamily<@NotNull ? extends HiveIndex> getIndices();
  @Override
  @NotNull ModNamingFamily<@NotNull ? extends HiveForeignKey> getForeignKeys();

  /**
   * The skew columns are a non-null list of names, but the skew values are a single nullable
   * string rather than a list.
   */
  @NotNull List<String> getSkewedByColumns();
  @Nullable String getSkewedByValues();
  boolean isStoredAsDirictories();
  boolean isExternal();

  void setSkewedByColumns(@NotNull List<String> _skewedByColumns);
  void setSkewedByColumns(String... _skewedByColumns);
  void setSkewedByValues(@Nullable String _skewedByValues);
  void setStoredAsDirictories(boolean _storedAsDirictories);
  void setExternal(boolean _external);

  BasicMetaProperty<List<String>> SKEWED_BY_COLUMNS = BasicMetaProperty.create("SkewedByColumns", BasicMetaType.Types.LIST_OF_STRING, HiveTable.class);
  BasicMetaProperty<String> SKEWED_BY_VALUES = BasicMetaProperty.create("SkewedByValues", BasicMetaType.Types.STRING, HiveTable.class);
  BasicMetaProperty<Boolean> STORED_AS_DIRICTORIES = BasicMetaProperty.create("StoredAsDirictories", BasicMetaType.Types.BOOLEAN, HiveTable.class);
  BasicMetaProperty<Boolean> EXTERNAL = BasicMetaProperty.create("External", BasicMetaType.Types.BOOLEAN, HiveTable.class);
}
