/*
 * Models an overloadable stored routine inside a schema, whose arguments form a positioning naming
 * family and which records a definer string.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseRoutine extends BasicModMajorObject, MysqlBaseSourceAware, BasicOverloadable, BasicModRoutine {
  /**
   * Forwards to getParent, so the schema and the parent are the same object or both null.
   */
  @Override
  default @Nullable MysqlBaseSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseSchema getParent();

  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseRoutine> getParentFamily() {
    return null;
  }

  /**
   * A positioning family is used here instead of the plain naming family used for tables and
   * events.
   */
  @Override
  @NotNull ModPositioningNamingFamily<? extends @NotNull MysqlBaseArgument> getArguments();

  @Nullable String getDefiner();

  void setDefiner(@Nullable String definer);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> DEFINER = BasicMetaProperty.create("Definer", BasicMetaType.Types.STRING, MysqlBaseRoutine.class);
}
