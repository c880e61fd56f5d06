/*
 * Combines the toggleable, column-list and named setters for constraints and adds two boolean
 * setters, deferrable and initially deferred. The two constants describe those properties by name,
 * type and owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModConstraint extends BasicConstraint, BasicModToggleable, BasicModColumniation, BasicModNamedElement {
  BasicMetaProperty<Boolean> DEFERRABLE = BasicMetaProperty.create("Deferrable", BasicMetaType.Types.BOOLEAN, BasicModConstraint.class);
  BasicMetaProperty<Boolean> INITIALLY_DEFERRED = BasicMetaProperty.create("InitiallyDeferred", BasicMetaType.Types.BOOLEAN, BasicModConstraint.class);

  void setDeferrable(boolean deferrable);

  void setInitiallyDeferred(boolean initiallyDeferred);
}
