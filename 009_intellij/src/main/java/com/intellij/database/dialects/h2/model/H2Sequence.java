/*
 * Models an H2 sequence as an identified major object in a schema, extending the generic sequence
 * contract with an AutoCreated flag. getSchema returns the parent directly, and no parent family
 * is provided.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2Sequence extends BasicModMajorObject, BasicModIdentifiedElement, BasicModSequence {
  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, H2Sequence.class);

  @Override
  @Nullable
  default H2Schema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  H2Schema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull H2Sequence> getParentFamily() {
    return null;
  }

  /**
   * Redeclared from an inherited interface and paired with setAutoCreated; as a primitive boolean
   * it has no unknown state.
   */
  @Override
  boolean isAutoCreated();

  void setAutoCreated(boolean autoCreated);
}
