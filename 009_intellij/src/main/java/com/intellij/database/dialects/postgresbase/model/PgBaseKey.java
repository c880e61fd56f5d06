/*
 * Describes a key constraint owned by a regular table and adds an optional underlying index name.
 * Both getRegularTable and getMajorObject resolve through getParent, so either one is null
 * whenever the parent is null. getParentFamily defaults to null.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgBaseKey extends PgBaseConstraint, BasicModKey {
  @Nullable
  default PgBaseRegularTable getRegularTable() { return getParent(); }

  @Override
  @Nullable
  PgBaseRegularTable getParent();

  @Override
  @Nullable
  default PgBaseRegularTable getMajorObject() { return getRegularTable(); }

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgBaseKey> getParentFamily() { return null; }

  @Override
  @Nullable
  PgBaseSchema getSchema();

  /**
   * Nullable, so a key may have no underlying index name recorded.
   */
  @Nullable
  String getUnderlyingIndexName();

  void setUnderlyingIndexName(@Nullable String underlyingIndexName);

  BasicMetaProperty<String> UNDERLYING_INDEX_NAME = BasicMetaProperty.create("UnderlyingIndexName", BasicMetaType.Types.STRING, PgBaseKey.class);
}
