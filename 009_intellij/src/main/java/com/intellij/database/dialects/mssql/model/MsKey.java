/*
 * Models a key constraint owned by an MsStoredTable; getStoredTable and getMajorObject return
 * getParent, and getParentFamily defaults to null. It records the name of the underlying index as
 * a nullable string, which UNDERLYING_INDEX_NAME describes for the metadata layer.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MsKey extends MsConstraint, BasicModKey {
  default @Nullable MsStoredTable getStoredTable() {
    return getParent();
  }

  @Override
  @Nullable MsStoredTable getParent();

  @Override
  default @Nullable MsStoredTable getMajorObject() {
    return getStoredTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends MsKey> getParentFamily() {
    return null;
  }

  @Nullable String getUnderlyingIndexName();

  void setUnderlyingIndexName(@Nullable String underlyingIndexName);

  BasicMetaProperty<String> UNDERLYING_INDEX_NAME = BasicMetaProperty.create("UnderlyingIndexName", BasicMetaType.Types.STRING, MsKey.class);
}
