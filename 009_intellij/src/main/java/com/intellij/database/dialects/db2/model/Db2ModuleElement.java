/*
 * Extends the module-element contract with a Published flag, which has a getter, a setter and a
 * BOOLEAN metadata property; Db2Condition inherits all of these.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface Db2ModuleElement extends Db2LikeModuleElement {

  boolean isPublished();

  void setPublished(boolean published);

  BasicMetaProperty<Boolean> PUBLISHED = BasicMetaProperty.create("Published", BasicMetaType.Types.BOOLEAN, Db2ModuleElement.class);
}
