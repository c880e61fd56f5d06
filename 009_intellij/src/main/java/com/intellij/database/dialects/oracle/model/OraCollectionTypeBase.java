/*
 * Shared contract for Oracle collection user-defined types. It holds a non-null element data type,
 * an integer upper bound and an optional collection kind, and each one is readable, writable and
 * described by a meta-property.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModUserDefinedType;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.OraCollectionTypeKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraCollectionTypeBase extends BasicModUserDefinedType {

  @NotNull DataType getElementType();
  int getUpperBound();
  @Nullable OraCollectionTypeKind getTypeKind();

  void setElementType(@NotNull DataType elementType);
  void setUpperBound(int upperBound);
  void setTypeKind(@Nullable OraCollectionTypeKind typeKind);

  /**
   * Descriptors use the accessor names without the prefix; the kind uses an Oracle-specific meta
   * type rather than a generic one.
   */
  BasicMetaProperty<DataType> ELEMENT_TYPE = BasicMetaProperty.create("ElementType", BasicMetaType.Types.DATA_TYPE, OraCollectionTypeBase.class);
  BasicMetaProperty<Integer> UPPER_BOUND = BasicMetaProperty.create("UpperBound", BasicMetaType.Types.INT, OraCollectionTypeBase.class);
  BasicMetaProperty<OraCollectionTypeKind> TYPE_KIND = BasicMetaProperty.create("TypeKind", BasicMetaType.Types.ORA_COLLECTION_TYPE_KIND, OraCollectionTypeBase.class);
}
