/*
 * Models a PostgreSQL trigger whose parent is a table-like stored object. It adds deferral flags,
 * a list of column indices and an optional WHEN condition. The parent is returned as both the
 * stored table and the major object through chained defaults, and each attribute has a
 * meta-property constant.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgTrigger extends PgMixinTrigger, PgGPlumBaseTrigger {

  /**
   * getMajorObject delegates here, so an override of getParent changes all three results.
   */
  @Override
  default @Nullable PgLikeStoredTable getLikeStoredTable() {
    return getParent();
  }

  @Override
  @Nullable
  PgLikeStoredTable getParent();


  @Override
  default @Nullable PgLikeStoredTable getMajorObject() {
    return getLikeStoredTable();
  }


  /**
   * Returns null unless overridden, so this default exposes no family holding the trigger.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends PgTrigger> getParentFamily() {
    return null;
  }


  /**
   * The schema stays abstract here rather than being derived from the parent, because the parent
   * is a PgLikeStoredTable, not a PgSchema.
   */
  @Override
  @Nullable
  PgSchema getSchema();

  /**
   * PostgreSQL: boolean isDeferrable
   */
  boolean isDeferrable();

  /**
   * PostgreSQL: boolean isInitiallyDeferred
   */
  boolean isInitiallyDeferred();

  /**
   * PostgreSQL: List<Long> columnIndices
   */
  @NotNull
  List<Long> getColumnIndices();

  /**
   * PostgreSQL: String whenCondition
   */
  @Nullable
  String getWhenCondition();

  void setDeferrable(boolean value);

  void setInitiallyDeferred(boolean value);

  /**
   * Column indices can be set from a list, which must not be null, or from varargs Long values.
   */
  void setColumnIndices(@NotNull List<Long> value);

  void setColumnIndices(Long... value);

  void setWhenCondition(@Nullable String value);

  BasicMetaProperty<Boolean> DEFERRABLE = BasicMetaProperty.create("Deferrable", BasicMetaType.Types.BOOLEAN, PgTrigger.class);
  BasicMetaProperty<Boolean> INITIALLY_DEFERRED =
    BasicMetaProperty.create("InitiallyDeferred", BasicMetaType.Types.BOOLEAN, PgTrigger.class);
  /**
   * The list-of-long type matches the element type returned by getColumnIndices.
   */
  BasicMetaProperty<List<Long>> COLUMN_INDICES =
    BasicMetaProperty.create("ColumnIndices", BasicMetaType.Types.LIST_OF_LONG, PgTrigger.class);
  BasicMetaProperty<String> WHEN_CONDITION = BasicMetaProperty.create("WhenCondition", BasicMetaType.Types.STRING, PgTrigger.class);
}
