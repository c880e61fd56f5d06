/*
 * Makes an element's numeric object id writable as a primitive long. OBJECT_ID describes that
 * property by name, type and owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModIdentifiedElement extends BasicIdentifiedElement, BasicModElement {
  BasicMetaProperty<Long> OBJECT_ID = BasicMetaProperty.create("ObjectId", BasicMetaType.Types.LONG, BasicModIdentifiedElement.class);

  void setObjectId(long objectId);
}
