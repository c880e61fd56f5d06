/*
 * Describes a Greenplum local table in the model by extending both GPlumLocalOrExternalTable and
 * PgGPlumBaseLocalTable and narrowing each child collection to Greenplum element types. Besides
 * columns, indices, keys, foreign keys, checks, rules and triggers, it holds its partitions as a
 * named family plus a partition tree, which GPlumMixinPartition reads to find each partition's
 * parent.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.GPlumPartitionTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GPlumLocalTable extends GPlumLocalOrExternalTable, PgGPlumBaseLocalTable {
  /**
   * Descriptor for the partition tree property, which is read through getPartitionsTree and
   * written through setPartitionsTree.
   */
  BasicMetaProperty<GPlumPartitionTree> PARTITIONS_TREE = BasicMetaProperty.create("PartitionsTree", BasicMetaType.Types.G_PLUM_PARTITION_TREE, GPlumLocalTable.class);

  @Override
  @Nullable
  default GPlumSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  GPlumSchema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull GPlumLocalTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<? extends @NotNull GPlumLocalTableColumn> getColumns();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull GPlumIndex> getIndices();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull GPlumKey> getKeys();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull GPlumForeignKey> getForeignKeys();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull GPlumCheck> getChecks();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull GPlumRule> getRules();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull GPlumTrigger> getTriggers();

  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull GPlumPartition> getPartitions();

  /**
   * Nullable: when no tree is set, GPlumMixinPartition.getParentPartition reports no parent for
   * any partition of this table.
   */
  @Nullable
  GPlumPartitionTree getPartitionsTree();

  void setPartitionsTree(@Nullable GPlumPartitionTree partitionsTree);
}
