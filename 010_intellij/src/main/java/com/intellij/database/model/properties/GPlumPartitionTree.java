package com.intellij.database.model.properties;

public interface GPlumPartitionTree {
  /**
   * The object id of a partition's parent partition; 0 when it has none.
   */
  long getParent(long partitionId);
}
