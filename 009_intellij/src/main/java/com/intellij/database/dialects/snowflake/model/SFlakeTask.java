/*
 * Models a Snowflake task as a major schema object whose schema is its parent. It carries four
 * string properties: warehouse reference, schedule, predecessor reference and WHEN condition. Each
 * has a getter, a setter and a matching meta-property key. The condition accessors are redeclared
 * from a supertype with explicit nullable annotations.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a Snowflake task
 */
public interface SFlakeTask extends SFlakeSourceAware, BasicModMajorObject, SFlakeMixinTask {

  /**
   * The schema is simply the parent, so it is null whenever the task has no parent.
   */
  @Override
  default @Nullable SFlakeSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeSchema getParent();

  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeTask> getParentFamily() {
    // Returns null, so no naming family is reported for the task's parent.
    return null;
  }

  /**
   * The warehouse and the predecessor are held as plain string references, not as model objects.
   */
  @Nullable
  String getWarehouseRef();

  @Nullable
  String getSchedule();

  @Nullable
  String getPredecessorRef();

  @Override
  @Nullable
  String getCondition();


  void setWarehouseRef(@Nullable String warehouseRef);

  void setSchedule(@Nullable String schedule);

  void setPredecessorRef(@Nullable String predecessorRef);

  @Override
  void setCondition(@Nullable String condition);

  /**
   * name of the warehouse, which will be used for running tasks
   */
  BasicMetaProperty<String> WAREHOUSE_REF = BasicMetaProperty.create(
    "WarehouseRef",
    BasicMetaType.Types.STRING,
    SFlakeTask.class
  );

  /**
   * Task schedule
   */
  BasicMetaProperty<String> SCHEDULE = BasicMetaProperty.create(
    "Schedule",
    BasicMetaType.Types.STRING,
    SFlakeTask.class
  );

  /**
   * reference to the predecessor task
   */
  BasicMetaProperty<String> PREDECESSOR_REF = BasicMetaProperty.create(
    "PredecessorRef",
    BasicMetaType.Types.STRING,
    SFlakeTask.class
  );

  /**
   * WHEN SQL
   */
  BasicMetaProperty<String> CONDITION = BasicMetaProperty.create(
    "Condition",
    BasicMetaType.Types.STRING,
    SFlakeTask.class
  );
}
