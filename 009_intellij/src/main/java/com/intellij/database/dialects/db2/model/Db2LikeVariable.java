/*
 * Describes a typed DB2 element that can belong to a module and adds one ReadOnly flag, which has
 * a getter, a setter and a BOOLEAN metadata property.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface Db2LikeVariable extends BasicModTypedElement, Db2LikeModuleElement {
  boolean isReadOnly();

  void setReadOnly(boolean readOnly);

  BasicMetaProperty<Boolean> READ_ONLY = BasicMetaProperty.create("ReadOnly", BasicMetaType.Types.BOOLEAN, Db2LikeVariable.class);
}
