/*
 * Writable type information for a modifiable element: data type, not-null flag and default
 * expression, each paired with a meta-property descriptor.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DataType;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModTypedElement extends BasicTypedElement, BasicModElement {
  BasicMetaProperty<DataType> DATA_TYPE = BasicMetaProperty.create("DataType", BasicMetaType.Types.DATA_TYPE, BasicModTypedElement.class);
  BasicMetaProperty<Boolean> NOT_NULL = BasicMetaProperty.create("NotNull", BasicMetaType.Types.BOOLEAN, BasicModTypedElement.class);
  BasicMetaProperty<String> DEFAULT_EXPRESSION = BasicMetaProperty.create("DefaultExpression", BasicMetaType.Types.STRING, BasicModTypedElement.class);

  /**
   * The data type must be non-null, whereas the default expression below can be cleared with null.
   */
  void setDataType(@NotNull DataType dataType);

  /**
   * Primitive flag, so it has no null state.
   */
  void setNotNull(boolean notNull);

  void setDefaultExpression(@Nullable String defaultExpression);
}
