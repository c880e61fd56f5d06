/*
 * Models a routine in a schema, narrowing its arguments to PgRoutineArgument and adding Rows,
 * ConcurrencyKind and Window properties. Each has a getter, a setter and a descriptor. The schema
 * comes from the parent, and no parent family is reported.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgRoutineConcurrencyKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgRoutine extends PgGPlumBaseRoutine {
  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  PgSchema getParent();

  /**
   * Always null for a routine.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgRoutine> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgRoutineArgument> getArguments();
  /**
   * Rows is a float, and ROWS is the only FLOAT-typed descriptor here, so it is
   * BasicMetaProperty<Float>.
   */
  float getRows();
  /**
   * Non-null, so setConcurrencyKind must be given a value.
   */
  @NotNull PgRoutineConcurrencyKind getConcurrencyKind();
  boolean isWindow();

  void setRows(float rows);
  void setConcurrencyKind(@NotNull PgRoutineConcurrencyKind concurrencyKind);
  void setWindow(boolean window);

  BasicMetaProperty<Float> ROWS = BasicMetaProperty.create(
    "Rows", BasicMetaType.Types.FLOAT, PgRoutine.class);
  /**
   * Shares its name and type with PgAggregate.CONCURRENCY_KIND but is owned by PgRoutine.class, so
   * it is a separate descriptor.
   */
  BasicMetaProperty<PgRoutineConcurrencyKind> CONCURRENCY_KIND = BasicMetaProperty.create(
    "ConcurrencyKind", BasicMetaType.Types.PG_ROUTINE_CONCURRENCY_KIND, PgRoutine.class);
  BasicMetaProperty<Boolean> WINDOW = BasicMetaProperty.create(
    "Window", BasicMetaType.Types.BOOLEAN, PgRoutine.class);
}
