/*
 * Models a Hive function that hangs under a HiveRoot and adds temporary and auto-created flags to
 * the routine contract of HiveFunctionBase; getRoot forwards to getParent, and each flag has a
 * matching meta-property constant.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveFunction extends HiveFunctionBase {
  default @Nullable HiveRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable HiveRoot getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends HiveFunction> getParentFamily() {
    return null;
  }

  boolean isTemporary();
  boolean isAutoCreated();

  void setTemporary(boolean _temporary);
  void setAutoCreated(boolean _autoCreated);

  /**
   * These constants are registered under HiveFunction.class, so both flags belong to this
   * interface's metadata rather than to HiveFunctionBase.
   */
  BasicMetaProperty<Boolean> TEMPORARY = BasicMetaProperty.create("Temporary", BasicMetaType.Types.BOOLEAN, HiveFunction.class);
  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, HiveFunction.class);
}
