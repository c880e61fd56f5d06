/*
 * Models an H2 constant as a typed, identified major object whose one own attribute is its value,
 * kept as a nullable string under the Value property. The schema is its parent and getSchema
 * simply returns it, while no parent family is provided.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2Constant extends BasicModTypedElement, BasicModMajorObject, BasicModIdentifiedElement {
  BasicMetaProperty<String> VALUE = BasicMetaProperty.create("Value", BasicMetaType.Types.STRING, H2Constant.class);

  @Override
  @Nullable
  default H2Schema getSchema() {
    // Returns the same object as getParent, so the result is null whenever the constant has no
    // parent.
    return getParent();
  }

  @Override
  @Nullable
  H2Schema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull H2Constant> getParentFamily() {
    return null;
  }

  @Nullable
  String getValue();

  void setValue(@Nullable String value);
}
