/*
 * Describes a PostgreSQL table in the database model. Its parent is a schema, and its column,
 * rule, check and trigger families are narrowed to the PostgreSQL element types. It adds four
 * partitioning attributes, each with a getter, a setter and a meta-property constant that names
 * the attribute, gives its basic type and uses this interface as the owner. Implementations supply
 * the parent, the families and the attribute storage.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgTable extends PgGPlumBaseTable, PgLikeStoredTable {

  /**
   * The schema is not held on its own; it is whatever getParent returns, so the two are null
   * together.
   */
  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }


  @Override
  @Nullable
  PgSchema getParent();


  /**
   * Returns null unless an implementation overrides it, so this default exposes no family holding
   * the table.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends PgTable> getParentFamily() {
    return null;
  }


  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends PgRule> getRules();


  @Override
  @NotNull
  ModPositioningNamingFamily<? extends PgTableColumn> getColumns();


  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends PgCheck> getChecks();


  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers();

  /**
   * PostgreSQL: boolean isPartitioned
   */
  boolean isPartitioned();

  /**
   * PostgreSQL: boolean isPartition
   */
  boolean isPartition();

  /**
   * PostgreSQL: String partitionKey
   */
  @Nullable
  String getPartitionKey();

  /**
   * PostgreSQL: String partitionExpression
   */
  @Nullable
  String getPartitionExpression();

  /**
   * The setters mirror the four getters. The key and expression setters accept null, while the
   * boolean setters take plain values.
   */
  void setPartitioned(boolean value);

  void setPartition(boolean value);

  void setPartitionKey(@Nullable String value);

  void setPartitionExpression(@Nullable String value);


  /**
   * Meta-property descriptors for the partitioning attributes. The key and expression descriptors
   * carry String values, which the getters allow to be null.
   */
  BasicMetaProperty<Boolean> PARTITIONED = BasicMetaProperty.create("Partitioned", BasicMetaType.Types.BOOLEAN, PgTable.class);
  BasicMetaProperty<Boolean> PARTITION = BasicMetaProperty.create("Partition", BasicMetaType.Types.BOOLEAN, PgTable.class);
  BasicMetaProperty<String> PARTITION_KEY = BasicMetaProperty.create("PartitionKey", BasicMetaType.Types.STRING, PgTable.class);
  BasicMetaProperty<String> PARTITION_EXPRESSION =
    BasicMetaProperty.create("PartitionExpression", BasicMetaType.Types.STRING, PgTable.class);
}
