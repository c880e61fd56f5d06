/*
 * Models a key of a Cassandra table-like object, whose parent is a CassLikeTable returned both as
 * like-table and as major object, with a null parent family. Its only own property is the list of
 * CassKeyColumn descriptors, read via getColumns_2, replaced via either setColumns overload and
 * declared as the COLUMNS meta property.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.CassKeyColumn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassKey extends BasicModKey {
  @Override
  @Nullable
  default CassLikeTable getLikeTable() {
    return getParent();
  }

  @Override
  @Nullable
  CassLikeTable getParent();

  @Override
  @Nullable
  default CassLikeTable getMajorObject() {
    return getLikeTable();
  }

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassKey> getParentFamily() {
    return null;
  }

  @NotNull
  List<CassKeyColumn> getColumns_2();


  void setColumns(@NotNull List<CassKeyColumn> columns);

  void setColumns(CassKeyColumn... columns);

  BasicMetaProperty<List<CassKeyColumn>> COLUMNS = BasicMetaProperty.create("Columns", BasicMetaType.Types.LIST_OF_CASS_KEY_COLUMN, CassKey.class);
}
