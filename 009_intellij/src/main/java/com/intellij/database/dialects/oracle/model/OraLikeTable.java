/*
 * Common contract for Oracle table-like objects. It has a positioned column family, a
 * naming-identifying family of triggers, and an optional row type. The row type is split into a
 * schema name and an object name, each stored as a nullable string with its own setter and
 * meta-property.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraLikeTable extends BasicModMajorObject, BasicModTableOrView, BasicModIdentifiedElement {
  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends OraLikeColumn> getColumns();

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraTrigger> getTriggers();

  @Nullable String getRowTypeSchemaName();

  @Nullable String getRowTypeObjectName();

  void setRowTypeSchemaName(@Nullable String rowTypeSchemaName);

  void setRowTypeObjectName(@Nullable String rowTypeObjectName);

  /**
   * Descriptors for the two row-type parts; both are STRING, and each can be set or left null
   * independently.
   */
  BasicMetaProperty<String> ROW_TYPE_SCHEMA_NAME = BasicMetaProperty.create("RowTypeSchemaName", BasicMetaType.Types.STRING, OraLikeTable.class);
  BasicMetaProperty<String> ROW_TYPE_OBJECT_NAME = BasicMetaProperty.create("RowTypeObjectName", BasicMetaType.Types.STRING, OraLikeTable.class);
}
