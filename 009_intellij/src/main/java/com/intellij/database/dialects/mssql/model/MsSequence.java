/*
 * Models a sequence placed in an MsSchema, with getSchema forwarding to getParent and
 * getParentFamily defaulting to null. Because it mixes in MsSchemaObject, it also carries the
 * creation and modification timestamps. Its underlying data type is required: both the getter and
 * the setter are declared not null, and UNDERLYING_DATA_TYPE describes it as a DATA_TYPE meta
 * property.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 See {@linkplain com.intellij.database.model.basic.BasicModSequence BasicModSequence}
 */
public interface MsSequence extends BasicModTypedElement, MsSchemaObject, BasicModMajorObject, BasicModSequence {
  @Override
  default @Nullable MsSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable MsSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends MsSequence> getParentFamily() {
    return null;
  }

  @NotNull DataType getUnderlyingDataType();

  void setUnderlyingDataType(@NotNull DataType underlyingDataType);

  BasicMetaProperty<DataType> UNDERLYING_DATA_TYPE = BasicMetaProperty.create("UnderlyingDataType", BasicMetaType.Types.DATA_TYPE, MsSequence.class);
}
