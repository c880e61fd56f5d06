/*
 * Describes a DB2 user-defined type that can belong to a module. It exposes its attributes as a
 * positioning naming family of Db2DefTypeAttribute. It carries a sub kind, instantiable, final and
 * function-access flags, a source type, an array length and index type, and its super type as
 * separate schema and object names. Each value has a getter, a setter and a metadata constant with
 * the matching name.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModUserDefinedType;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.Db2DataTypeSubKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2LikeDefType extends BasicModUserDefinedType, Db2LikeModuleElement {
  /**
   * Non-null, so a type with no attributes still returns a family, and callers need no null check.
   */
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends Db2DefTypeAttribute> getAttributes();

  /**
   * The sub kind is nullable, and setSubKind also accepts null.
   */
  @Nullable
  Db2DataTypeSubKind getSubKind();

  boolean isInstantiable();

  boolean isFinal();
  boolean isWithFunctionAccess();

  /**
   * The source type is declared non-null, so implementations must always supply some DataType.
   */
  @NotNull
  DataType getSourceType();

  /**
   * Stored as a primitive int, never null, and described by the INT meta type in ARRAY_LENGTH.
   */
  int getArrayLength();

  @NotNull
  DataType getArrayIndexType();

  /**
   * The super type is named by two nullable strings rather than a model reference, so a caller
   * that needs the object must look it up by schema and name.
   */
  @Nullable
  String getSuperSchemaName();
  @Nullable
  String getSuperObjectName();

  void setSubKind(@Nullable Db2DataTypeSubKind subKind);
  void setInstantiable(boolean instantiable);
  /**
   * The parameter is named aFinal because final is a reserved word in Java.
   */
  void setFinal(boolean aFinal);
  void setWithFunctionAccess(boolean withFunctionAccess);
  void setSourceType(@NotNull DataType sourceType);
  void setArrayLength(int arrayLength);
  void setArrayIndexType(@NotNull DataType arrayIndexType);
  void setSuperSchemaName(@Nullable String superSchemaName);
  void setSuperObjectName(@Nullable String superObjectName);


  /**
   * Each constant's name string matches its getter suffix. Enum and DataType values use dedicated
   * meta types, while the flags use BOOLEAN.
   */
  BasicMetaProperty<Db2DataTypeSubKind> SUB_KIND = BasicMetaProperty.create("SubKind", BasicMetaType.Types.DB2_DATA_TYPE_SUB_KIND, Db2LikeDefType.class);
  BasicMetaProperty<Boolean> INSTANTIABLE = BasicMetaProperty.create("Instantiable", BasicMetaType.Types.BOOLEAN, Db2LikeDefType.class);
  BasicMetaProperty<Boolean> FINAL = BasicMetaProperty.create("Final", BasicMetaType.Types.BOOLEAN, Db2LikeDefType.class);
  BasicMetaProperty<Boolean> WITH_FUNCTION_ACCESS = BasicMetaProperty.create("WithFunctionAccess", BasicMetaType.Types.BOOLEAN, Db2LikeDefType.class);
  BasicMetaProperty<DataType> SOURCE_TYPE = BasicMetaProperty.create("SourceType", BasicMetaType.Types.DATA_TYPE, Db2LikeDefType.class);
  BasicMetaProperty<Integer> ARRAY_LENGTH = BasicMetaProperty.create("ArrayLength", BasicMetaType.Types.INT, Db2LikeDefType.class);
  BasicMetaProperty<DataType> ARRAY_INDEX_TYPE = BasicMetaProperty.create("ArrayIndexType", BasicMetaType.Types.DATA_TYPE, Db2LikeDefType.class);
  BasicMetaProperty<String> SUPER_SCHEMA_NAME = BasicMetaProperty.create("SuperSchemaName", BasicMetaType.Types.STRING, Db2LikeDefType.class);
  BasicMetaProperty<String> SUPER_OBJECT_NAME = BasicMetaProperty.create("SuperObjectName", BasicMetaType.Types.STRING, Db2LikeDefType.class);
}
