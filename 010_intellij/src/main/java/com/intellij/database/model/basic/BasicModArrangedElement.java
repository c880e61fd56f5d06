/*
 * Makes an element's position writable. POSITION describes that short-valued property by name,
 * type and owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModArrangedElement extends BasicArrangedElement, BasicModElement {
  BasicMetaProperty<Short> POSITION = BasicMetaProperty.create("Position", BasicMetaType.Types.SHORT, BasicModArrangedElement.class);

  void setPosition(short position);
}
