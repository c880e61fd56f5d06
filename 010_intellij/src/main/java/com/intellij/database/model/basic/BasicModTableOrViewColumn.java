/*
 * Adds a writable computed flag, with a BOOLEAN meta-property descriptor, to modifiable table or
 * view columns.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModTableOrViewColumn extends BasicTableOrViewColumn, BasicModLikeColumn {
  BasicMetaProperty<Boolean> COMPUTED = BasicMetaProperty.create("Computed", BasicMetaType.Types.BOOLEAN, BasicModTableOrViewColumn.class);

  void setComputed(boolean computed);
}
