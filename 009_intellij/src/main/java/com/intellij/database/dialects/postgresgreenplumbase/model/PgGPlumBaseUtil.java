package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicMixinElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PgGPlumBaseUtil {
  private PgGPlumBaseUtil() {
  }

  /**
   * The routine that a trigger calls, found by its object id in the trigger's database; null when it is not there.
   */
  public static @Nullable PgGPlumBaseRoutine getCallRoutine(@NotNull PgGPlumBaseTrigger trigger) {
    PgGPlumBaseDatabase database = BasicMixinElement.parent(trigger, PgGPlumBaseDatabase.class);
    return ObjectUtils.tryCast(database.findIdentifiedElement(trigger.getCallRoutineId()), PgGPlumBaseRoutine.class);
  }
}
