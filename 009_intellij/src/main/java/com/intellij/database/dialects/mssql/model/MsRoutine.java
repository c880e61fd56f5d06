/*
 * Models a routine that lives in an MsSchema, with getSchema forwarding to getParent and
 * getParentFamily defaulting to null. It narrows the inherited argument and column families to
 * this dialect's MsArgument and MsRoutineColumn types, so callers can walk them without casts. The
 * routine kind is a nullable MsRoutineType stored under ROUTINE_TYPE, which uses a dedicated meta
 * type rather than a string.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.MsRoutineType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 See {@linkplain com.intellij.database.model.basic.BasicModRoutine BasicModRoutine}
 */
public interface MsRoutine extends MsSourceAware, MsLikeTable, MsMajorObject, BasicModRoutine {
  @Override
  default @Nullable MsSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable MsSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends MsRoutine> getParentFamily() {
    return null;
  }

  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends MsArgument> getArguments();

  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends MsRoutineColumn> getColumns();

  @Nullable MsRoutineType getRoutineType();

  void setRoutineType(@Nullable MsRoutineType routineType);

  BasicMetaProperty<MsRoutineType> ROUTINE_TYPE = BasicMetaProperty.create("RoutineType", BasicMetaType.Types.MS_ROUTINE_TYPE, MsRoutine.class);
}
