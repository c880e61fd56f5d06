/*
 * Gives ASE schema objects an identity and a name, plus an integer state number that is read and
 * written through the accessors and described to the model by the INT-typed STATE_NUMBER property.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface AseSchemaObject extends BasicModIdentifiedElement, BasicModNamedElement {
  int getStateNumber();

  void setStateNumber(int stateNumber);

  BasicMetaProperty<Integer> STATE_NUMBER = BasicMetaProperty.create("StateNumber", BasicMetaType.Types.INT, AseSchemaObject.class);
}
