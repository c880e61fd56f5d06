/*
 * Models an index on a DB2 table that is also a schema object. The table comes from getParent, and
 * getTable and getMajorObject both return it. Beyond the base index contract, it keeps a schema
 * name, a list of column expressions, a column view name and a group of XML settings: type mode,
 * data type, hashed flag and pattern. Each setting has a getter, a setter and a metadata constant,
 * matched by name, for example XML_PATTERN with getXmlPattern and setXmlPattern.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.Db2IndexXmlTypeModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Index extends BasicModIndex, BasicModSchemaObject {
  @Override
  @Nullable
  default Db2Table getTable() {
    return getParent();
  }

  @Nullable
  @Override
  Db2Table getParent();
  @Nullable
  @Override
  default Db2Table getMajorObject() {
    return getTable();
  }
  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends Db2Index> getParentFamily() {
    return null;
  }
  @Nullable
  @Override
  Db2Schema getSchema();

  /**
   * This is a plain nullable name string, separate from getSchema, which returns a Db2Schema model
   * object.
   */
  @Nullable
  String getSchemaName();
  /**
   * Declared non-null, so an implementation must return a list even when there are no expressions,
   * and callers need no null check.
   */
  @NotNull
  List<String> getColExpressions();
  @Nullable
  String getColViewName();
  @Nullable
  Db2IndexXmlTypeModel getXmlTypeMode();
  /**
   * Declared non-null even though getXmlTypeMode may be null, so implementations must supply a
   * DataType even when the mode is null.
   */
  @NotNull
  DataType getXmlDataType();
  boolean isXmlDataTypeHashed();
  @Nullable
  String getXmlPattern();


  void setSchemaName(@Nullable String schemaName);
  /**
   * There are two overloads: one takes a non-null list, and the varargs form below accepts zero or
   * more strings.
   */
  void setColExpressions(@NotNull List<String> colExpressions);
  void setColExpressions(String... colExpressions);
  void setColViewName(@Nullable String colViewName);
  void setXmlTypeMode(@Nullable Db2IndexXmlTypeModel xmlTypeMode);
  void setXmlDataType(@NotNull DataType xmlDataType);
  void setXmlDataTypeHashed(boolean xmlDataTypeHashed);
  void setXmlPattern(@Nullable String xmlPattern);

  BasicMetaProperty<String> SCHEMA_NAME = BasicMetaProperty.create("SchemaName", BasicMetaType.Types.STRING, Db2Index.class);
  /**
   * Uses the LIST_OF_STRING type, so the whole expression list is stored as one property value.
   */
  BasicMetaProperty<List<String>> COL_EXPRESSIONS = BasicMetaProperty.create("ColExpressions", BasicMetaType.Types.LIST_OF_STRING, Db2Index.class);
  BasicMetaProperty<String> COL_VIEW_NAME = BasicMetaProperty.create("ColViewName", BasicMetaType.Types.STRING, Db2Index.class);
  /**
   * The enum-valued mode uses a DB2-specific meta type rather than STRING.
   */
  BasicMetaProperty<Db2IndexXmlTypeModel> XML_TYPE_MODE = BasicMetaProperty.create("XmlTypeMode", BasicMetaType.Types.DB2_INDEX_XML_TYPE_MODEL, Db2Index.class);
  BasicMetaProperty<DataType> XML_DATA_TYPE = BasicMetaProperty.create("XmlDataType", BasicMetaType.Types.DATA_TYPE, Db2Index.class);
  BasicMetaProperty<Boolean> XML_DATA_TYPE_HASHED = BasicMetaProperty.create("XmlDataTypeHashed", BasicMetaType.Types.BOOLEAN, Db2Index.class);
  BasicMetaProperty<String> XML_PATTERN = BasicMetaProperty.create("XmlPattern", BasicMetaType.Types.STRING, Db2Index.class);
}
