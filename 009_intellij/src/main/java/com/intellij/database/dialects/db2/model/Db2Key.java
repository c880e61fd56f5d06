/*
 * Models a key constraint on a DB2 table. The table comes from getParent, and getTable and
 * getMajorObject both return it in a chain. It adds a writable AutoCreated flag, described by a
 * BOOLEAN metadata property owned by Db2Key.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Key extends Db2Constraint, BasicModKey {
  @Override
  @Nullable
  default Db2Table getTable() {
    return getParent();
  }

  @Nullable
  @Override
  Db2Table getParent();
  /**
   * Resolves through getTable, so an override of getTable also redirects the major object.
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
  default NamingFamily<@NotNull ? extends Db2Key> getParentFamily() {
    return null;
  }
  @Nullable
  @Override
  Db2Schema getSchema();

  @Override
  boolean isAutoCreated();
  void setAutoCreated(boolean autoCreated);

  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, Db2Key.class);
}
