/*
 * Models a check constraint on a DB2 table. The table comes from getParent, and getTable and
 * getMajorObject both resolve to it in a chain. An AutoCreated flag is described by a BOOLEAN
 * metadata property owned by Db2Check.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Check extends Db2Constraint, BasicModCheck {
  @Override
  @Nullable
  default Db2Table getTable() {
    return getParent();
  }

  @Nullable
  @Override
  Db2Table getParent();
  /**
   * Goes through getTable rather than getParent, so an override of getTable also changes the major
   * object.
   */
  @Nullable
  @Override
  default Db2Table getMajorObject() {
    return getTable();
  }
  /**
   * The default gives no parent family, so callers must accept null.
   */
  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends Db2Check> getParentFamily() {
    return null;
  }
  @Nullable
  @Override
  Db2Schema getSchema();

  @Override
  boolean isAutoCreated();
  /**
   * Pairs with the inherited isAutoCreated, which is redeclared above, and with AUTO_CREATED
   * below.
   */
  void setAutoCreated(boolean autoCreated);

  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, Db2Check.class);
}
