/*
 * Makes a key's primary flag writable. PRIMARY describes that boolean property by name, type and
 * owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModKey extends BasicKey, BasicModConstraint {
  BasicMetaProperty<Boolean> PRIMARY = BasicMetaProperty.create("Primary", BasicMetaType.Types.BOOLEAN, BasicModKey.class);

  void setPrimary(boolean primary);
}
