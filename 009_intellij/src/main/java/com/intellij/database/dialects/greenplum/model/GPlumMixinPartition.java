/*
 * Gives GPlumPartition a default lookup of its parent partition, which asks the owning table's
 * partition tree for the parent id and then resolves that id in the table's partition family.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.properties.GPlumPartitionTree;

import org.jetbrains.annotations.Nullable;

public interface GPlumMixinPartition {
  @Nullable
  default GPlumPartition getParentPartition() {
      // The cast requires this object to be a GPlumPartition; any other implementer would throw
      // ClassCastException.
      GPlumPartition partition = (GPlumPartition)this;
      GPlumLocalTable table = partition.getLocalTable();
      GPlumPartitionTree tree = table == null ? null : table.getPartitionsTree();
      // A missing table or tree gives 0, so table is dereferenced below only when a tree, and
      // therefore a table, exists.
      long parent = tree == null ? 0 : tree.getParent(partition.getObjectId());

      // an object id of 0 means there is no parent partition
      return parent == 0 ? null : table.getPartitions().getByObjectId(parent);
  }

}
