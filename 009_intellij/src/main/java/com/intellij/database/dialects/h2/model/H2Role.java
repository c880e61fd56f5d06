/*
 * Models an H2 role as a named, identified object whose parent is the database rather than a
 * schema, with an AutoCreated flag as its only own property. getDatabase returns the parent
 * directly, and no parent family is provided.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2Role extends BasicModNamedElement, BasicModIdentifiedElement {
  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, H2Role.class);

  @Override
  @Nullable
  default H2Database getDatabase() {
    return getParent();
  }

  @Override
  @Nullable
  H2Database getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull H2Role> getParentFamily() {
    return null;
  }

  /**
   * Redeclares an inherited isAutoCreated; it reads the flag that setAutoCreated writes.
   */
  @Override
  boolean isAutoCreated();

  void setAutoCreated(boolean autoCreated);
}
