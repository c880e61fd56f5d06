/*
 * Checks that a Greenplum partition finds its parent through the owning table's partitions tree, a
 * function that maps a partition's object id to its parent's id.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GPlumMixinPartitionTest {
  @Test
  void parentPartitionComesFromTheTablesPartitionTree() {
    GPlumLocalTable table = ModelProxy.create(GPlumLocalTable.class, ObjectKind.TABLE, null);
    GPlumPartition year = ModelProxy.create(GPlumPartition.class, ObjectKind.NONE, table.getPartitions());
    year.setObjectId(10);
    GPlumPartition month = ModelProxy.create(GPlumPartition.class, ObjectKind.NONE, table.getPartitions());
    month.setObjectId(11);
    assertNull(month.getParentPartition());

    // The tree maps 11 to 10 and every other id to 0; no partition has id 0, so year, which has id
    // 10, gets no parent.
    table.setPartitionsTree(partition -> partition == 11 ? 10 : 0);
    assertSame(year, month.getParentPartition());
    assertNull(year.getParentPartition());
  }
}
