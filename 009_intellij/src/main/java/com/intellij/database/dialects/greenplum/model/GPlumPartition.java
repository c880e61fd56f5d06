/*
 * Describes one Greenplum partition of a local table: its kind, its column list, its list values
 * or start, end and every range bounds with inclusivity flags, whether it is the default
 * partition, and its order and level. The owning table is its parent and also its major object. A
 * parent partition in a nested layout is found through GPlumMixinPartition from the table's
 * partition tree. Each BasicMetaProperty constant ties a property name and a value type to this
 * interface and matches a getter/setter pair.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.GPlumPartitionKind;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GPlumPartition extends BasicModIdentifiedElement, BasicModNamedElement, GPlumMixinPartition {
  /**
   * TableId is a plain int stored apart from the parent link that getParent returns.
   */
  BasicMetaProperty<Integer> TABLE_ID = BasicMetaProperty.create("TableId", BasicMetaType.Types.INT, GPlumPartition.class);
  BasicMetaProperty<GPlumPartitionKind> PARTITION_KIND = BasicMetaProperty.create("PartitionKind", BasicMetaType.Types.G_PLUM_PARTITION_KIND, GPlumPartition.class);
  /**
   * Columns holds integers, not names; it is read through getColumns_2 and written through either
   * setColumns overload.
   */
  BasicMetaProperty<List<Integer>> COLUMNS = BasicMetaProperty.create("Columns", BasicMetaType.Types.LIST_OF_INTEGER, GPlumPartition.class);
  BasicMetaProperty<String> VALUES = BasicMetaProperty.create("Values", BasicMetaType.Types.STRING, GPlumPartition.class);
  BasicMetaProperty<String> START_VALUE = BasicMetaProperty.create("StartValue", BasicMetaType.Types.STRING, GPlumPartition.class);
  BasicMetaProperty<String> END_VALUE = BasicMetaProperty.create("EndValue", BasicMetaType.Types.STRING, GPlumPartition.class);
  BasicMetaProperty<String> EVERY_VALUE = BasicMetaProperty.create("EveryValue", BasicMetaType.Types.STRING, GPlumPartition.class);
  BasicMetaProperty<Boolean> START_INCLUSIVE = BasicMetaProperty.create("StartInclusive", BasicMetaType.Types.BOOLEAN, GPlumPartition.class);
  BasicMetaProperty<Boolean> END_INCLUSIVE = BasicMetaProperty.create("EndInclusive", BasicMetaType.Types.BOOLEAN, GPlumPartition.class);
  BasicMetaProperty<Boolean> DEFAULT_PARTITION = BasicMetaProperty.create("DefaultPartition", BasicMetaType.Types.BOOLEAN, GPlumPartition.class);
  BasicMetaProperty<Integer> ORDER = BasicMetaProperty.create("Order", BasicMetaType.Types.INT, GPlumPartition.class);
  BasicMetaProperty<Integer> LEVEL = BasicMetaProperty.create("Level", BasicMetaType.Types.INT, GPlumPartition.class);

  @Nullable
  default GPlumLocalTable getLocalTable() {
    return getParent();
  }

  @Override
  @Nullable
  GPlumLocalTable getParent();

  /**
   * The major object is the owning table, the same value that getLocalTable and getParent return.
   */
  @Nullable
  default GPlumLocalTable getMajorObject() {
    return getLocalTable();
  }

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull GPlumPartition> getParentFamily() {
    // Always null, so no parent family is offered for looking this partition up;
    // GPlumMixinPartition resolves parent partitions through the table's getPartitions instead.
    return null;
  }

  /**
   * Unlike getLocalTable, getSchema has no default here, so each implementation must supply it.
   */
  @Override
  @Nullable
  GPlumSchema getSchema();

  int getTableId();

  @NotNull
  GPlumPartitionKind getPartitionKind();

  @NotNull
  List<Integer> getColumns_2();

  @Nullable
  String getValues();

  @Nullable
  String getStartValue();

  @Nullable
  String getEndValue();

  @Nullable
  String getEveryValue();

  boolean isStartInclusive();

  boolean isEndInclusive();

  boolean isDefaultPartition();

  int getOrder();

  int getLevel();

  void setTableId(int tableId);

  void setPartitionKind(@NotNull GPlumPartitionKind partitionKind);

  void setColumns(@NotNull List<Integer> columns);

  /**
   * A varargs overload of setColumns, so column entries can be passed inline instead of as a list.
   */
  void setColumns(Integer... columns);

  void setValues(@Nullable String values);

  void setStartValue(@Nullable String startValue);

  void setEndValue(@Nullable String endValue);

  void setEveryValue(@Nullable String everyValue);

  void setStartInclusive(boolean startInclusive);

  void setEndInclusive(boolean endInclusive);

  void setDefaultPartition(boolean defaultPartition);

  void setOrder(int order);

  void setLevel(int level);
}
