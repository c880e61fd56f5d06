/*
 * Schema objects that can record the name of the tablespace they are stored in, held as a nullable
 * string with a setter and a matching meta-property.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface OraStoredSchemaObject extends OraSchemaObject {
  @Nullable
  String getTablespaceName();

  void setTablespaceName(@Nullable String tablespaceName);

  BasicMetaProperty<String> TABLESPACE_NAME = BasicMetaProperty.create("TablespaceName", BasicMetaType.Types.STRING, OraStoredSchemaObject.class);
}
