/*
 * Adds a writable argument direction to an argument, which also inherits setters for position,
 * type and name. ARGUMENT_DIRECTION describes that property by name, value type and owning
 * interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;

public interface BasicModArgument extends BasicArgument, BasicModTypedElement, BasicModArrangedElement, BasicModNamedElement {
  BasicMetaProperty<ArgumentDirection> ARGUMENT_DIRECTION = BasicMetaProperty.create("ArgumentDirection", BasicMetaType.Types.ARGUMENT_DIRECTION, BasicModArgument.class);

  void setArgumentDirection(@NotNull ArgumentDirection argumentDirection);
}
