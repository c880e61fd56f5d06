/*
 * Models a Cassandra role as a named element directly under the root: getRoot returns the parent
 * and the parent family is null. It carries two flags, super role status and login permission,
 * each with a setter and a boolean meta property.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassRole extends BasicModNamedElement {
  @Nullable
  default CassRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable
  CassRoot getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassRole> getParentFamily() {
    return null;
  }

  /**
   * Both flags are primitives, so they are never null.
   */
  boolean isSuperRole();

  boolean isCanLogin();

  void setSuperRole(boolean isSuperRole);

  void setCanLogin(boolean isCanLogin);

  BasicMetaProperty<Boolean> SUPER_ROLE = BasicMetaProperty.create("SuperRole", BasicMetaType.Types.BOOLEAN, CassRole.class);
  BasicMetaProperty<Boolean> CAN_LOGIN = BasicMetaProperty.create("CanLogin", BasicMetaType.Types.BOOLEAN, CassRole.class);

}
