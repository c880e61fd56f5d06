/*
 * Describes triggers whose parent is a like-stored table, which getLikeStoredTable returns and
 * which also serves as the major object. The schema getter stays abstract. The routine the trigger
 * calls is referenced by a long id, not an object link, and has accessors and a long-typed
 * meta-property descriptor.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Super interface for postgresgreenplumbase-entity trigger
 */
public interface PgGPlumBaseTrigger extends PgGPlumBaseLikeTrigger {
  @Nullable
  default PgGPlumBaseLikeStoredTable getLikeStoredTable() {return getParent();}

  @Override
  @Nullable
  PgGPlumBaseLikeStoredTable getParent();

  /**
   * Reaches the same parent table through getLikeStoredTable, so the major object and the parent
   * are null together.
   */
  @Override
  @Nullable
  default PgGPlumBaseLikeStoredTable getMajorObject() {return getLikeStoredTable();}

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseTrigger> getParentFamily() {return null;}

  @Override
  @Nullable
  PgGPlumBaseSchema getSchema();

  long getCallRoutineId();
  void setCallRoutineId(long callRoutineId);

  BasicMetaProperty<Long> CALL_ROUTINE_ID = BasicMetaProperty.create("CallRoutineId", BasicMetaType.Types.LONG, PgGPlumBaseTrigger.class);
}
