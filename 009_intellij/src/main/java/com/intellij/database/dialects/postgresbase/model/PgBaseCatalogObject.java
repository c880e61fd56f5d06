/*
 * Declares a model element that is both identified and named and that carries a long state number.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface PgBaseCatalogObject extends BasicModIdentifiedElement, BasicModNamedElement {

  /**
   * Descriptor for the state number, typed LONG to match the primitive getter and setter below.
   */
  BasicMetaProperty<Long> STATE_NUMBER = BasicMetaProperty.create("StateNumber", BasicMetaType.Types.LONG, PgBaseCatalogObject.class);

  long getStateNumber();

  void setStateNumber(long stateNumber);
}
