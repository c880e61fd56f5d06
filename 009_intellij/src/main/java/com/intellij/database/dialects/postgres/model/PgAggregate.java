/*
 * Models an aggregate in a schema, narrowing its arguments to PgAggregateArgument and adding many
 * properties, each with a getter, a setter and a descriptor. Most referenced functions appear
 * twice: once as a nullable name string and once as a long id (MovingTransition,
 * InverseTransition, MovingFinal, Combine, Serialization, Deserialization). Nothing in this
 * interface ties a name to its id; each pair is written through two separate setters. The schema
 * comes from the parent, and no parent family is reported.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAggregate;
import com.intellij.database.model.DataType;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgRoutineConcurrencyKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgAggregate extends PgGPlumBaseAggregate {
  /**
   * Reads the parent, so schema and parent are always the same object or both null.
   */
  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  PgSchema getParent();

  /**
   * Always null for an aggregate.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgAggregate> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgAggregateArgument> getArguments();

  /**
   * Sizes and ids are primitive longs, so they always hold a value, unlike the nullable name
   * strings.
   */
  long getStateSize();
  boolean isFinalExtra();
  /**
   * Name half of the MovingTransition pair; getMovingTransitionId below holds its id.
   */
  @Nullable String getMovingTransition();
  long getMovingTransitionId();
  @Nullable String getInverseTransition();
  long getInverseTransitionId();
  /**
   * Non-null, unlike the function names, so setMovingStateType must be given a DataType.
   */
  @NotNull DataType getMovingStateType();
  long getMovingStateSize();
  @Nullable String getMovingFinal();
  long getMovingFinalId();
  boolean isMovingFinalExtra();
  /**
   * Kept as a nullable string rather than as a value of the moving state type.
   */
  @Nullable String getMovingInitialValue();
  @Nullable String getCombine();
  long getCombineId();
  @Nullable String getSerialization();
  long getSerializationId();
  @Nullable String getDeserialization();
  long getDeserializationId();
  /**
   * Same enum type as PgRoutine.getConcurrencyKind, and also non-null.
   */
  @NotNull PgRoutineConcurrencyKind getConcurrencyKind();

  /**
   * Setters follow the getters in the same order with the same nullability.
   */
  void setStateSize(long stateSize);
  void setFinalExtra(boolean finalExtra);
  void setMovingTransition(@Nullable String movingTransition);
  void setMovingTransitionId(long movingTransitionId);
  void setInverseTransition(@Nullable String inverseTransition);
  void setInverseTransitionId(long inverseTransitionId);
  void setMovingStateType(@NotNull DataType movingStateType);
  void setMovingStateSize(long movingStateSize);
  void setMovingFinal(@Nullable String movingFinal);
  void setMovingFinalId(long movingFinalId);
  void setMovingFinalExtra(boolean movingFinalExtra);
  void setMovingInitialValue(@Nullable String movingInitialValue);
  void setCombine(@Nullable String combine);
  void setCombineId(long combineId);
  void setSerialization(@Nullable String serialization);
  void setSerializationId(long serializationId);
  void setDeserialization(@Nullable String deserialization);
  void setDeserializationId(long deserializationId);
  void setConcurrencyKind(@NotNull PgRoutineConcurrencyKind concurrencyKind);

  /**
   * Descriptors follow the accessors in order and type: LONG for sizes and ids, STRING for names,
   * DATA_TYPE for MovingStateType and BOOLEAN for the Extra flags. For example, MOVING_FINAL_ID is
   * "MovingFinalId" with LONG, matching getMovingFinalId.
   */
  BasicMetaProperty<Long> STATE_SIZE = BasicMetaProperty.create(
    "StateSize", BasicMetaType.Types.LONG, PgAggregate.class);
  BasicMetaProperty<Boolean> FINAL_EXTRA = BasicMetaProperty.create(
    "FinalExtra", BasicMetaType.Types.BOOLEAN, PgAggregate.class);
  BasicMetaProperty<String> MOVING_TRANSITION = BasicMetaProperty.create(
    "MovingTransition", BasicMetaType.Types.STRING, PgAggregate.class);
  BasicMetaProperty<Long> MOVING_TRANSITION_ID = BasicMetaProperty.create(
    "MovingTransitionId", BasicMetaType.Types.LONG, PgAggregate.class);
  BasicMetaProperty<String> INVERSE_TRANSITION = BasicMetaProperty.create(
    "InverseTransition", BasicMetaType.Types.STRING, PgAggregate.class);
  BasicMetaProperty<Long> INVERSE_TRANSITION_ID = BasicMetaProperty.create(
    "InverseTransitionId", BasicMetaType.Types.LONG, PgAggregate.class);
  BasicMetaProperty<DataType> MOVING_STATE_TYPE = BasicMetaProperty.create(
    "MovingStateType", BasicMetaType.Types.DATA_TYPE, PgAggregate.class);
  BasicMetaProperty<Long> MOVING_STATE_SIZE = BasicMetaProperty.create(
    "MovingStateSize", BasicMetaType.Types.LONG, PgAggregate.class);
  BasicMetaProperty<String> MOVING_FINAL = BasicMetaProperty.create(
    "MovingFinal", BasicMetaType.Types.STRING, PgAggregate.class);
  BasicMetaProperty<Long> MOVING_FINAL_ID = BasicMetaProperty.create(
    "MovingFinalId", BasicMetaType.Types.LONG, PgAggregate.class);
  BasicMetaProperty<Boolean> MOVING_FINAL_EXTRA = BasicMetaProperty.create(
    "MovingFinalExtra", BasicMetaType.Types.BOOLEAN, PgAggregate.class);
  BasicMetaProperty<String> MOVING_INITIAL_VALUE = BasicMetaProperty.create(
    "MovingInitialValue", BasicMetaType.Types.STRING, PgAggregate.class);
  BasicMetaProperty<String> COMBINE = BasicMetaProperty.create(
    "Combine", BasicMetaType.Types.STRING, PgAggregate.class);
  BasicMetaProperty<Long> COMBINE_ID = BasicMetaProperty.create(
    "CombineId", BasicMetaType.Types.LONG, PgAggregate.class);
  BasicMetaProperty<String> SERIALIZATION = BasicMetaProperty.create(
    "Serialization", BasicMetaType.Types.STRING, PgAggregate.class);
  BasicMetaProperty<Long> SERIALIZATION_ID = BasicMetaProperty.create(
    "SerializationId", BasicMetaType.Types.LONG, PgAggregate.class);
  BasicMetaProperty<String> DESERIALIZATION = BasicMetaProperty.create(
    "Deserialization", BasicMetaType.Types.STRING, PgAggregate.class);
  BasicMetaProperty<Long> DESERIALIZATION_ID = BasicMetaProperty.create(
    "DeserializationId", BasicMetaType.Types.LONG, PgAggregate.class);
  /**
   * Same name and type as PgRoutine.CONCURRENCY_KIND but created with PgAggregate.class as owner,
   * so the two are distinct descriptor objects.
   */
  BasicMetaProperty<PgRoutineConcurrencyKind> CONCURRENCY_KIND = BasicMetaProperty.create(
    "ConcurrencyKind", BasicMetaType.Types.PG_ROUTINE_CONCURRENCY_KIND, PgAggregate.class);
}
