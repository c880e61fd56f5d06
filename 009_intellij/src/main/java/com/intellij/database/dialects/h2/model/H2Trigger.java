/*
 * Models an H2 trigger attached to a table, with source awareness from H2SourceAware and a schema
 * name stored separately as a string. The table is both the parent and the major object, and
 * getSchema has no default.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2Trigger extends BasicModIdentifiedElement, BasicModTrigger, H2SourceAware {
  BasicMetaProperty<String> SCHEMA_NAME = BasicMetaProperty.create("SchemaName", BasicMetaType.Types.STRING, H2Trigger.class);

  @Override
  @Nullable
  default H2Table getTable() {
    return getParent();
  }

  @Override
  @Nullable
  H2Table getParent();

  @Override
  @Nullable
  default H2Table getMajorObject() {
    return getTable();
  }

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull H2Trigger> getParentFamily() {
    return null;
  }

  @Override
  @Nullable
  H2Schema getSchema();

  /**
   * A plain string kept apart from getSchema, which returns a model object; no code here links the
   * two.
   */
  @Nullable
  String getSchemaName();

  void setSchemaName(@Nullable String schemaName);
}
