/*
 * Extends the modifiable routine with a specific name, held under a STRING meta-property
 * descriptor; per the setter's annotation, it can be set to null.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface BasicModSpecificRoutine extends BasicSpecificRoutine, BasicModRoutine {
  BasicMetaProperty<String> SPECIFIC_NAME = BasicMetaProperty.create("SpecificName", BasicMetaType.Types.STRING, BasicModSpecificRoutine.class);

  void setSpecificName(@Nullable String specificName);
}
