/*
 * Models an index attached to a Cassandra table: both table and major object resolve to the
 * parent, while the schema is left to implementations. Columns are held as CassIndexColumn
 * descriptors, read through getColumns_2 and replaced through either setColumns overload;
 * CassGeneratedModelUtil converts them to and from names. A class name, a custom flag and options
 * round out the properties, and each is mirrored by a meta property at the bottom.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.CassIndexColumn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see com.intellij.database.model.properties.CassIndexColumn
 */
public interface CassIndex extends BasicModIndex, BasicModSchemaObject {
  @Override
  @Nullable
  default CassTable getTable() {
    return getParent();
  }

  @Override
  @Nullable
  CassTable getParent();

  @Override
  @Nullable
  default CassTable getMajorObject() {
    // This goes through getTable rather than getParent, so an override of getTable also changes
    // the major object.
    return getTable();
  }

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassIndex> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  CassSchema getSchema();

  @NotNull
  List<CassIndexColumn> getColumns_2();

  @Nullable
  String getClassName();

  boolean isCustom();

  @Nullable
  String getOptions();


  void setColumns(@NotNull List<CassIndexColumn> columns);

  void setColumns(CassIndexColumn... columns);

  void setClassName(@Nullable String className);

  void setCustom(boolean isCustom);

  void setOptions(@Nullable String options);


  BasicMetaProperty<List<CassIndexColumn>> COLUMNS =
    BasicMetaProperty.create("Columns", BasicMetaType.Types.LIST_OF_CASS_INDEX_COLUMN, CassIndex.class);
  BasicMetaProperty<String> CLASS_NAME = BasicMetaProperty.create("ClassName", BasicMetaType.Types.STRING, CassIndex.class);
  BasicMetaProperty<Boolean> CUSTOM = BasicMetaProperty.create("Custom", BasicMetaType.Types.BOOLEAN, CassIndex.class);
  BasicMetaProperty<String> OPTIONS = BasicMetaProperty.create("Options", BasicMetaType.Types.STRING, CassIndex.class);
}
