/*
 * Models an H2 index as a schema object owned by a table, with an AutoCreated flag and source
 * awareness through H2SourceAware. getTable, getMajorObject and getParent all lead to the same
 * owning table. getSchema has no default and is left to each implementation.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2Index extends BasicModIndex, BasicModSchemaObject, BasicModIdentifiedElement, H2SourceAware {
  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, H2Index.class);

  @Override
  @Nullable
  default H2Table getTable() {
    return getParent();
  }

  @Override
  @Nullable
  H2Table getParent();

  @Override
  @Nullable
  default H2Table getMajorObject() {
    return getTable();
  }

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull H2Index> getParentFamily() {
    return null;
  }

  @Override
  @Nullable
  H2Schema getSchema();

  /**
   * Redeclared from a supertype as a primitive boolean, so the flag is never unknown; its value is
   * written through setAutoCreated.
   */
  @Override
  boolean isAutoCreated();

  void setAutoCreated(boolean autoCreated);
}
