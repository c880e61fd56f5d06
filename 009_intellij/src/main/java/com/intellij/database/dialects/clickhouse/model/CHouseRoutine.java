/*
 * Models a ClickHouse routine that sits directly under the model root rather than under a schema.
 * It lists its arguments as a positioned naming family, can be overloaded, and carries an
 * aggregate flag through a getter, a setter and a boolean meta property.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CHouseRoutine extends CHouseSourceAware, BasicOverloadable, BasicModRoutine {
  @Nullable
  default CHouseRoot getRoot() {
    // Returns the parent, so it is null whenever getParent is null.
    return getParent();
  }

  @Override
  @Nullable
  CHouseRoot getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CHouseRoutine> getParentFamily() {
    // By default no family is returned for the routine's siblings.
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends CHouseArgument> getArguments();

  boolean isAggregate();

  void setAggregate(boolean aggregate);

  /**
   * Descriptor for the aggregate flag, typed BOOLEAN and bound to CHouseRoutine.
   */
  BasicMetaProperty<Boolean> AGGREGATE = BasicMetaProperty.create("Aggregate", BasicMetaType.Types.BOOLEAN, CHouseRoutine.class);
}
