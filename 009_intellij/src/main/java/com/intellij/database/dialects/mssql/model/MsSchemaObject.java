/*
 * Base for schema-level objects of this dialect, adding creation and modification timestamps as
 * nullable java.util.Date values. CREATED_TIMESTAMP and MODIFIED_TIMESTAMP describe them as DATE
 * meta properties owned by MsSchemaObject. Unlike its sibling interfaces, it narrows no parent
 * type.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 See {@linkplain com.intellij.database.model.basic.BasicModSchemaObject BasicModSchemaObject}
 */
public interface MsSchemaObject extends MsExtendedPropertiesHolder, BasicModSchemaObject, BasicModIdentifiedElement {
  BasicMetaProperty<Date> CREATED_TIMESTAMP = BasicMetaProperty.create("CreatedTimestamp", BasicMetaType.Types.DATE, MsSchemaObject.class);
  BasicMetaProperty<Date> MODIFIED_TIMESTAMP = BasicMetaProperty.create("ModifiedTimestamp", BasicMetaType.Types.DATE, MsSchemaObject.class);

  @Nullable Date getCreatedTimestamp();

  @Nullable Date getModifiedTimestamp();

  void setCreatedTimestamp(@Nullable Date createdTimestamp);

  void setModifiedTimestamp(@Nullable Date modifiedTimestamp);
}
