/*
 * Describes an argument of a DB2 routine-like object. Its parent, returned by getParent, is a
 * Db2LikeRoutine. It adds one AsLocator flag, which has a getter, a setter and a BOOLEAN metadata
 * property named after it.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModArgument;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Argument extends BasicModArgument {
  /**
   * Returns getParent under a routine-specific name, so it is null whenever getParent is null.
   */
  @Nullable
  default Db2LikeRoutine getLikeRoutine() {
    return getParent();
  }

  @Nullable
  @Override
  Db2LikeRoutine getParent();
  /**
   * The default gives no parent family, so callers must accept null.
   */
  @Nullable
  @Override
  default PositioningNamingFamily<@NotNull ? extends Db2Argument> getParentFamily() {
    return null;
  }

  boolean isAsLocator();
  void setAsLocator(boolean asLocator);

  BasicMetaProperty<Boolean> AS_LOCATOR = BasicMetaProperty.create("AsLocator", BasicMetaType.Types.BOOLEAN, Db2Argument.class);
}
