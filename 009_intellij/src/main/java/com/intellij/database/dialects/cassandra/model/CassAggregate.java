/*
 * Models a Cassandra aggregate as a routine whose parent is a schema; the schema getter just
 * returns that parent, and the parent family is reported as null. Final function, state function,
 * state type and initial condition each have a getter, a setter and a matching meta property at
 * the end, named after the same property.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassAggregate extends CassRoutine {
  @Override
  @Nullable
  default CassSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  CassSchema getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassAggregate> getParentFamily() {
    return null;
  }

  @Nullable
  String getFinalFunc();

  @Nullable
  String getStateFunc();

  /**
   * State type is the only non-null property here; the two function names and the initial
   * condition may be null.
   */
  @NotNull
  DataType getStateType();

  @Nullable
  String getInitCond();


  void setFinalFunc(@Nullable String finalFunc);

  void setStateFunc(@Nullable String stateFunc);

  void setStateType(@NotNull DataType stateType);

  void setInitCond(@Nullable String initCond);


  BasicMetaProperty<String> FINAL_FUNC = BasicMetaProperty.create("FinalFunc", BasicMetaType.Types.STRING, CassAggregate.class);
  BasicMetaProperty<String> STATE_FUNC = BasicMetaProperty.create("StateFunc", BasicMetaType.Types.STRING, CassAggregate.class);
  BasicMetaProperty<DataType> STATE_TYPE = BasicMetaProperty.create("StateType", BasicMetaType.Types.DATA_TYPE, CassAggregate.class);
  BasicMetaProperty<String> INIT_COND = BasicMetaProperty.create("InitCond", BasicMetaType.Types.STRING, CassAggregate.class);

}
