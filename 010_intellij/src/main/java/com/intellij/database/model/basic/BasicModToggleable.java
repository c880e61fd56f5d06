/*
 * Gives a modifiable element a settable disabled flag, plus the BOOLEAN meta-property descriptor
 * named Disabled.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModToggleable extends BasicToggleable, BasicModElement {
  BasicMetaProperty<Boolean> DISABLED = BasicMetaProperty.create("Disabled", BasicMetaType.Types.BOOLEAN, BasicModToggleable.class);

  void setDisabled(boolean disabled);
}
