/*
 * Describes a DB2 table in the editable database model: a trigger target whose parent is a schema
 * and whose columns, indices, keys, foreign keys and checks come back as typed mutable families.
 * Beyond the inherited members it holds DB2 storage settings: partition mode, column organization,
 * clustering, clustering index names, free-page percentage and an RCT check name. Each setting has
 * a getter, a setter and a BasicMetaProperty constant that names it and gives its value type for
 * the meta model.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.Db2PartitionMode;
import com.intellij.database.model.properties.Db2TableClustering;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Table extends BasicModTable, Db2TriggerTarget {
  @Override @Nullable Db2Schema getParent();

  @Override
  default @Nullable Db2Schema getSchema() {
    return getParent();
  }

  @Override
  default @Nullable NamingFamily<? extends Db2Table> getParentFamily() {
    return null;
  }

  @Override @NotNull ModPositioningNamingFamily<? extends Db2TableColumn> getColumns();

  @Override @NotNull ModNamingFamily<? extends Db2Index> getIndices();

  @Override @NotNull ModNamingFamily<? extends Db2Key> getKeys();

  @Override @NotNull ModNamingFamily<? extends Db2ForeignKey> getForeignKeys();

  @Override @NotNull ModNamingFamily<? extends Db2Check> getChecks();

  @Nullable Db2PartitionMode getPartitionMode();

  boolean isColumnOrganized();

  @Nullable Db2TableClustering getClustering();

  /**
   * Declared non-null, so callers receive an empty list rather than null when there are no names.
   */
  @NotNull List<String> getClusteringIndexNames();

  int getPageFreePercentage();

  @Nullable String getRCTCheckName();

  void setPartitionMode(@Nullable Db2PartitionMode mode);

  void setColumnOrganized(boolean value);

  void setClustering(@Nullable Db2TableClustering clustering);

  void setClusteringIndexNames(@NotNull List<String> names);

  /**
   * Varargs overload of the List setter, for passing names inline.
   */
  void setClusteringIndexNames(String @NotNull ... names);

  void setPageFreePercentage(int pctFree);

  void setRCTCheckName(@Nullable String name);

  /**
   * Each constant binds a property name and a BasicMetaType to Db2Table. The names follow the
   * accessor suffixes, for example PartitionMode for getPartitionMode and setPartitionMode.
   */
  static BasicMetaProperty<Db2PartitionMode> PARTITION_MODE = BasicMetaProperty.create("PartitionMode", BasicMetaType.Types.DB2_PARTITION_MODE, Db2Table.class);
  static BasicMetaProperty<Boolean> COLUMN_ORGANIZED = BasicMetaProperty.create("ColumnOrganized", BasicMetaType.Types.BOOLEAN, Db2Table.class);
  static BasicMetaProperty<Db2TableClustering> CLUSTERING = BasicMetaProperty.create("Clustering", BasicMetaType.Types.DB2_TABLE_CLUSTERING, Db2Table.class);
  static BasicMetaProperty<List<String>> CLUSTERING_INDEX_NAMES = BasicMetaProperty.create("ClusteringIndexNames", BasicMetaType.Types.LIST_OF_STRING, Db2Table.class);
  static BasicMetaProperty<Integer> PAGE_FREE_PERCENTAGE = BasicMetaProperty.create("PageFreePercentage", BasicMetaType.Types.INT, Db2Table.class);
  static BasicMetaProperty<String> RCT_CHECK_NAME = BasicMetaProperty.create("RCTCheckName", BasicMetaType.Types.STRING, Db2Table.class);
}
