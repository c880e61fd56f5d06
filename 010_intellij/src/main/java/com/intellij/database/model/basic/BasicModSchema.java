/*
 * Adds to a schema a writable introspection timestamp and its meta-property descriptor, which uses
 * the DATE meta type.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public interface BasicModSchema extends BasicSchema, BasicModMateNamespace, BasicModMixinSchema {
  BasicMetaProperty<Date> INTROSPECTION_TIMESTAMP = BasicMetaProperty.create("IntrospectionTimestamp", BasicMetaType.Types.DATE, BasicModSchema.class);

  /**
   * Accepts null, per its annotation.
   */
  void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp);
}
