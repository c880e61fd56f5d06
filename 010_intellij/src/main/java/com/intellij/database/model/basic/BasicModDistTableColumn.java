/*
 * Makes a table column's DistKey flag writable. DIST_KEY describes that boolean property by name,
 * type and owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModDistTableColumn extends BasicDistTableColumn, BasicModTableColumn {
  BasicMetaProperty<Boolean> DIST_KEY = BasicMetaProperty.create("DistKey", BasicMetaType.Types.BOOLEAN, BasicModDistTableColumn.class);

  void setDistKey(boolean distKey);
}
