/*
 * Models an H2 user as a named, identified object under the database, with an Admin flag as its
 * only own property. getDatabase returns the parent directly, and no parent family is provided.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2User extends BasicModNamedElement, BasicModIdentifiedElement {
  BasicMetaProperty<Boolean> ADMIN = BasicMetaProperty.create("Admin", BasicMetaType.Types.BOOLEAN, H2User.class);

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
  default NamingIdentifyingFamily<? extends @NotNull H2User> getParentFamily() {
    return null;
  }

  /**
   * A primitive boolean, so admin status is always either set or cleared and never unknown.
   */
  boolean isAdmin();

  void setAdmin(boolean admin);
}
