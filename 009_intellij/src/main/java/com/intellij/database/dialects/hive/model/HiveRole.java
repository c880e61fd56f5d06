/*
 * Models a Hive role under a HiveRoot, with super-role and can-login flags that the SUPER_ROLE and
 * CAN_LOGIN meta-properties mirror; getRoot forwards to getParent.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveRole extends BasicModNamedElement {
  default @Nullable HiveRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable HiveRoot getParent();

  /**
   * This overrides the inherited family lookup and always returns null, so roles report no parent
   * naming family.
   */
  @Override
  default @Nullable NamingFamily<@NotNull ? extends HiveRole> getParentFamily() {
    return null;
  }

  boolean isSuperRole();
  boolean isCanLogin();

  void setSuperRole(boolean _superRole);
  void setCanLogin(boolean _canLogin);

  BasicMetaProperty<Boolean> SUPER_ROLE = BasicMetaProperty.create("SuperRole", BasicMetaType.Types.BOOLEAN, HiveRole.class);
  BasicMetaProperty<Boolean> CAN_LOGIN = BasicMetaProperty.create("CanLogin", BasicMetaType.Types.BOOLEAN, HiveRole.class);
}
