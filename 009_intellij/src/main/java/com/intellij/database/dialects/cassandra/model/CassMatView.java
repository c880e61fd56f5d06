/*
 * Models a Cassandra materialized view as a table-like object whose parent is a schema; the schema
 * getter returns that parent and the parent family is null. It narrows columns to
 * CassMatViewColumn in a positioned naming family. It also adds a nullable WHERE clause and base
 * table name, each with a meta property.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModMatView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassMatView extends CassLikeTable, BasicModMatView {
  @Override
  @Nullable
  default CassSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  CassSchema getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassMatView> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends CassMatViewColumn> getColumns();

  @Nullable
  String getWhereClause();

  /**
   * This is held as a name string, not as a link to a table object.
   */
  @Nullable
  String getBaseTableName();


  void setWhereClause(@Nullable String whereClause);

  void setBaseTableName(@Nullable String baseTableName);


  BasicMetaProperty<String> WHERE_CLAUSE = BasicMetaProperty.create("WhereClause", BasicMetaType.Types.STRING, CassMatView.class);

  BasicMetaProperty<String> BASE_TABLE_NAME = BasicMetaProperty.create("BaseTableName", BasicMetaType.Types.STRING, CassMatView.class);
}
