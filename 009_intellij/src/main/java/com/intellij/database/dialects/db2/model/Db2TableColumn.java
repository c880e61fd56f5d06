/*
 * Models a DB2 table column in the editable model; its parent is a Db2Table, and it also takes the
 * shared column traits of Db2LikeColumn. getTable and getMajorObject both resolve to the parent,
 * so a column with no table returns null for each. The DB2-specific data covers sequence id,
 * generation kind and expression, inline length, partition hash index and the two RCT bounds. Each
 * has a getter, a setter and a BasicMetaProperty constant registered on Db2TableColumn.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.Db2GeneratedColumnKind;

import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2TableColumn extends BasicModTableColumn, Db2LikeColumn {
  @Override @Nullable Db2Table getParent();

  @Override
  default @Nullable Db2Table getTable() {
    return getParent();
  }

  @Override
  default @Nullable PositioningNamingFamily<? extends Db2TableColumn> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable Db2Table getMajorObject() {
    return getTable();
  }

  /**
   * Unlike Db2Table, there is no default that derives the schema from the parent here, so each
   * implementation must supply it.
   */
  @Override @Nullable Db2Schema getSchema();

  long getSequenceId();

  @Nullable Db2GeneratedColumnKind getGeneratedKind();

  @Nullable String getGeneratedExpression();

  int getInlineLength();

  int getPartitionHashIndex();

  /**
   * Both bounds are nullable BigInteger values, so either one may be absent or lie outside the
   * long range.
   */
  @Nullable BigInteger getRCTLowerBound();

  @Nullable BigInteger getRCTUpperBound();

  void setSequenceId(long seqId);

  void setGeneratedKind(@Nullable Db2GeneratedColumnKind kind);

  void setGeneratedExpression(@Nullable String expression);

  void setInlineLength(int length);

  void setPartitionHashIndex(int index);

  void setRCTLowerBound(@Nullable BigInteger value);

  void setRCTUpperBound(@Nullable BigInteger value);

  /**
   * SEQUENCE_ID is typed LONG to match the long accessors, while the two RCT bounds use
   * BIG_INTEGER.
   */
  static BasicMetaProperty<Long> SEQUENCE_ID = BasicMetaProperty.create("SequenceId", BasicMetaType.Types.LONG, Db2TableColumn.class);
  static BasicMetaProperty<Db2GeneratedColumnKind> GENERATED_KIND = BasicMetaProperty.create("GeneratedKind", BasicMetaType.Types.DB2_GENERATED_COLUMN_KIND, Db2TableColumn.class);
  static BasicMetaProperty<String> GENERATED_EXPRESSION = BasicMetaProperty.create("GeneratedExpression", BasicMetaType.Types.STRING, Db2TableColumn.class);
  static BasicMetaProperty<Integer> INLINE_LENGTH = BasicMetaProperty.create("InlineLength", BasicMetaType.Types.INT, Db2TableColumn.class);
  static BasicMetaProperty<Integer> PARTITION_HASH_INDEX = BasicMetaProperty.create("PartitionHashIndex", BasicMetaType.Types.INT, Db2TableColumn.class);
  static BasicMetaProperty<BigInteger> RCT_LOWER_BOUND = BasicMetaProperty.create("RCTLowerBound", BasicMetaType.Types.BIG_INTEGER, Db2TableColumn.class);
  static BasicMetaProperty<BigInteger> RCT_UPPER_BOUND = BasicMetaProperty.create("RCTUpperBound", BasicMetaType.Types.BIG_INTEGER, Db2TableColumn.class);
}
