/*
 * Serves as the base writable element and adds an outdated flag. OUTDATED describes that boolean
 * property by name, type and owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModElement extends BasicElement, BasicModMixinElement {
  BasicMetaProperty<Boolean> OUTDATED = BasicMetaProperty.create("Outdated", BasicMetaType.Types.BOOLEAN, BasicModElement.class);

  void setOutdated(boolean outdated);
}
