/*
 * Models a Hive index under a HiveTable that also reports a HiveSchema, with optional type and
 * index-table-name strings. getTable and getMajorObject both resolve to getParent, so the parent,
 * the owning table and the major object are one reference, while the implementation supplies
 * getSchema.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveIndex extends BasicModIndex, BasicModSchemaObject {
  @Override
  default @Nullable HiveTable getTable() {
    return getParent();
  }

  @Override
  @Nullable HiveTable getParent();

  @Override
  default @Nullable HiveTable getMajorObject() {
    return getTable();
  }

  /**
   * No parent naming family is supplied here, so callers get null back.
   */
  @Override
  default @Nullable NamingFamily<@NotNull ? extends HiveIndex> getParentFamily() {
    return null;
  }

  @Override
  @Nullable HiveSchema getSchema();

  @Nullable String getType();
  @Nullable String getIndexTableName();

  void setType(@Nullable String _type);
  void setIndexTableName(@Nullable String _indexTableName);

  BasicMetaProperty<String> TYPE = BasicMetaProperty.create("Type", BasicMetaType.Types.STRING, HiveIndex.class);
  BasicMetaProperty<String> INDEX_TABLE_NAME = BasicMetaProperty.create("IndexTableName", BasicMetaType.Types.STRING, HiveIndex.class);
}
