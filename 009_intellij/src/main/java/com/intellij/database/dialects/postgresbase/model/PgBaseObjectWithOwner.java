/*
 * Gives any model element a nullable owner name and a boolean faceless flag, each with a getter, a
 * setter and a meta-property descriptor.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface PgBaseObjectWithOwner extends BasicModElement {

  BasicMetaProperty<String> OWNER = BasicMetaProperty.create("Owner", BasicMetaType.Types.STRING, PgBaseObjectWithOwner.class);
  /**
   * Faceless is a primitive boolean, so unlike Owner it has no null state.
   */
  BasicMetaProperty<Boolean> FACELESS = BasicMetaProperty.create("Faceless", BasicMetaType.Types.BOOLEAN, PgBaseObjectWithOwner.class);

  @Nullable
  String getOwner();

  boolean isFaceless();

  void setOwner(@Nullable String owner);

  void setFaceless(boolean faceless);
}
