/*
 * Models a Vertica schema whose parent is the database. It holds naming-identifying families of
 * tables, views, routines and sequences, plus owner, system and privilege-inheritance settings.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertSchema extends VertLikeSchema {
  @Override
  default @Nullable VertDatabase getDatabase() {
    return this.getParent();
  }

  @Override
  @Nullable VertDatabase getParent();

  /**
   * Returns null, so the schema reports no parent family.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertSchema> getParentFamily() {
    return null;
  }

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends VertTable> getTables();

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends VertView> getViews();

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends VertRoutine> getRoutines();

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends VertSequence> getSequences();

  @Override
  boolean isSystem();

  @Nullable
  String getOwner();

  /**
   * Schema-level flag; VertView declares its own INHERIT_PRIVILEGES descriptor with the same name
   * but bound to VertView.class.
   */
  boolean isInheritPrivileges();

  @Override
  void setSystem(boolean system);

  void setOwner(@Nullable String owner);

  void setInheritPrivileges(boolean inheritPrivileges);

  /**
   * Each descriptor is bound to VertSchema.class with types matching its accessors: BOOLEAN for
   * the two flags, STRING for the nullable owner.
   */
  BasicMetaProperty<Boolean> SYSTEM = BasicMetaProperty.create("System", BasicMetaType.Types.BOOLEAN, VertSchema.class);
  BasicMetaProperty<String> OWNER = BasicMetaProperty.create("Owner", BasicMetaType.Types.STRING, VertSchema.class);
  BasicMetaProperty<Boolean> INHERIT_PRIVILEGES = BasicMetaProperty.create("InheritPrivileges", BasicMetaType.Types.BOOLEAN, VertSchema.class);
}
