/*
 * Models a named condition that lives in a DB2 module. The module is its parent, and getModule and
 * getMajorObject both reach it through getParent. Because it extends Db2ModuleElement, it also has
 * the Published flag, and here it adds a nullable SqlState string.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Condition extends Db2ModuleElement {
  @Nullable
  default Db2Module getModule() {
    return getParent();
  }

  @Nullable
  @Override
  Db2Module getParent();
  /**
   * Chains getMajorObject to getModule to getParent, so all three return the same module or null.
   */
  @Nullable
  default Db2Module getMajorObject() {
    return getModule();
  }
  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends Db2Condition> getParentFamily() {
    return null;
  }
  @Nullable
  @Override
  Db2Schema getSchema();

  /**
   * The value is nullable, and the setter also accepts null.
   */
  @Nullable
  String getSqlState();
  void setSqlState(@Nullable String sqlState);

  BasicMetaProperty<String> SQL_STATE = BasicMetaProperty.create("SqlState", BasicMetaType.Types.STRING, Db2Condition.class);
}
