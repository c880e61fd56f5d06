/*
 * Mixin for named Hive elements that carry a list of name/value properties, described by the
 * PROPERTIES meta-property; HiveBaseSchema picks it up.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface HiveBaseElementWithProperties extends BasicModNamedElement {

  BasicMetaProperty<List<NameValue>> PROPERTIES = BasicMetaProperty.create("Properties", BasicMetaType.Types.LIST_OF_NAME_VALUE, HiveBaseElementWithProperties.class);

  @NotNull List<NameValue> getProperties();

  /**
   * The List form takes a non-null list, and the varargs form lets callers pass the pairs inline.
   */
  void setProperties(@NotNull List<NameValue> _properties);

  void setProperties(NameValue... _properties);

}
