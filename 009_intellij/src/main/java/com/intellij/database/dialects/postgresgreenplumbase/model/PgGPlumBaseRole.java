/*
 * Describes a role whose parent is the model root, which is also reachable through getRoot. Three
 * boolean flags, Inherit, CreateRole and CanLogin, each have a getter, a setter and a static
 * boolean meta-property descriptor registered against this interface. The parent family defaults
 * to null.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseRole;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Super interface for postgresgreenplumbase-entity role
 */
public interface PgGPlumBaseRole extends PgBaseRole {
  @Nullable
  default PgGPlumBaseRoot getRoot() {return getParent();}

  @Override
  @Nullable
  PgGPlumBaseRoot getParent();

  /**
   * Returns null unless an implementation overrides it; nothing here supplies a family.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseRole> getParentFamily() {return null;}

  boolean isInherit();
  boolean isCreateRole();
  boolean isCanLogin();

  void setInherit(boolean inherit);
  void setCreateRole(boolean createRole);
  void setCanLogin(boolean canLogin);

  /**
   * All three descriptors follow one pattern: a property name, the boolean meta type, and this
   * interface as the owner.
   */
  BasicMetaProperty<Boolean> INHERIT = BasicMetaProperty.create("Inherit", BasicMetaType.Types.BOOLEAN, PgGPlumBaseRole.class);
  BasicMetaProperty<Boolean> CREATE_ROLE = BasicMetaProperty.create("CreateRole", BasicMetaType.Types.BOOLEAN, PgGPlumBaseRole.class);
  BasicMetaProperty<Boolean> CAN_LOGIN = BasicMetaProperty.create("CanLogin", BasicMetaType.Types.BOOLEAN, PgGPlumBaseRole.class);
}
