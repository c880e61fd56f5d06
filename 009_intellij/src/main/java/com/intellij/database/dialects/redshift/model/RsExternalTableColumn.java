/*
 * Describes a column of an RsExternalTable, adding an integer partition-key order to the generic
 * modifiable table column. The parent, the external table and the major object all resolve to the
 * same object through default delegation, while implementations must supply the schema.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RsExternalTableColumn extends BasicModTableColumn {

  /**
   * Not an override: a typed alias for getParent.
   */
  @Nullable
  default RsExternalTable getExternalTable() {
    return getParent();
  }

  @Nullable
  @Override
  RsExternalTable getParent();

  /**
   * Chains through getExternalTable to getParent, so overriding either method changes the major
   * object.
   */
  @Nullable
  @Override
  default RsExternalTable getMajorObject() {
    return getExternalTable();
  }

  @Nullable
  @Override
  default PositioningNamingFamily<@NotNull ? extends RsExternalTableColumn> getParentFamily() {
    return null;
  }

  /**
   * Has no default, so the schema is not derived from the parent in this interface.
   */
  @Nullable
  @Override
  RsExternalSchema getSchema();

  /**
   * A primitive int; this interface defines no marker value for a column outside the partition
   * key.
   */
  int getPartitionKeyOrder();

  void setPartitionKeyOrder(int partitionKeyOrder);

  BasicMetaProperty<Integer> PARTITION_KEY_ORDER = BasicMetaProperty.create("PartitionKeyOrder", BasicMetaType.Types.INT, RsExternalTableColumn.class);
}
