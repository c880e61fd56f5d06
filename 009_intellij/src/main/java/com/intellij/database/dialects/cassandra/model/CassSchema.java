/*
 * Models a Cassandra schema under the root, reached through getRoot, which returns the parent. It
 * owns naming families of tables, materialized views, functions, aggregates and def types; views,
 * functions and aggregates declare this schema as their parent. Replication settings and the
 * durable-writes flag are its own properties, mirrored by meta properties at the bottom.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassSchema extends BasicModSchema {
  @Nullable
  default CassRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable
  CassRoot getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassSchema> getParentFamily() {
    return null;
  }

  @NotNull
  ModNamingFamily<@NotNull ? extends CassTable> getTables();

  @NotNull
  ModNamingFamily<@NotNull ? extends CassMatView> getMatViews();

  @NotNull
  ModNamingFamily<@NotNull ? extends CassFunction> getFunctions();

  @NotNull
  ModNamingFamily<@NotNull ? extends CassAggregate> getAggregates();

  @NotNull
  ModNamingFamily<@NotNull ? extends CassDefType> getDefTypes();

  /**
   * Replication is kept as one nullable string, not as a parsed structure.
   */
  @Nullable
  String getReplication();

  boolean isDurableWrites();

  void setReplication(@Nullable String replication);

  void setDurableWrites(boolean isDurableWrites);

  BasicMetaProperty<String> REPLICATION = BasicMetaProperty.create("Replication", BasicMetaType.Types.STRING, CassSchema.class);
  BasicMetaProperty<Boolean> DURABLE_WRITES = BasicMetaProperty.create("DurableWrites", BasicMetaType.Types.BOOLEAN, CassSchema.class);
}
