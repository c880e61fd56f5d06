/*
 * Describes a column of an RsTable, joining PgBaseTableColumn with BasicModDistTableColumn and
 * adding a nullable encoding and an integer sort-key order. The table and the major object resolve
 * to the parent by default, while implementations must supply the schema. Both new values are also
 * exposed through BasicMetaProperty descriptors.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseTableColumn;
import com.intellij.database.model.basic.BasicModDistTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RsTableColumn extends PgBaseTableColumn, BasicModDistTableColumn {

  @Nullable
  @Override
  default RsTable getTable() {
    return getParent();
  }

  @Nullable
  @Override
  RsTable getParent();

  /**
   * Delegates through getTable to getParent, so the major object is always the parent unless one
   * of them is overridden.
   */
  @Nullable
  @Override
  default RsTable getMajorObject() {
    return getTable();
  }

  @Nullable
  @Override
  default PositioningNamingFamily<@NotNull ? extends RsTableColumn> getParentFamily() {
    return null;
  }

  /**
   * Abstract here, not derived from the parent table.
   */
  @Nullable
  @Override
  RsSchema getSchema();

  @Nullable
  String getEncoding();

  /**
   * A primitive int, so unlike the encoding it has no null state.
   */
  int getSortKeyOrder();

  void setEncoding(@Nullable String encoding);

  void setSortKeyOrder(int sortKeyOrder);

  BasicMetaProperty<String> ENCODING = BasicMetaProperty.create("Encoding", BasicMetaType.Types.STRING, RsTableColumn.class);
  BasicMetaProperty<Integer> SORT_KEY_ORDER = BasicMetaProperty.create("SortKeyOrder", BasicMetaType.Types.INT, RsTableColumn.class);
}
