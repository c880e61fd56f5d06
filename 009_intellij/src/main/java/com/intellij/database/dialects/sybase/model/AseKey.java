/*
 * Describes a key constraint on an ASE table in the database model. The key's parent is its table,
 * and that table also serves as its major object. The key also records the name and position of an
 * underlying index, each with a getter, a setter and a meta property descriptor.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AseKey extends AseConstraint, BasicModKey {
  @Override
  default @Nullable AseTable getTable() {
    return getParent();
  }

  @Override
  @Nullable AseTable getParent();

  @Override
  default @Nullable AseTable getMajorObject() {
    return getTable();
  }

  /**
   * Returns null, so a key reports no parent family of its own.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends AseKey> getParentFamily() {
    return null;
  }

  @Override
  @Nullable AseSchema getSchema();

  short getUnderlyingIndexPosition();

  @Nullable String getUnderlyingIndexName();

  void setUnderlyingIndexPosition(short underlyingIndexPosition);

  void setUnderlyingIndexName(@Nullable String underlyingIndexName);

  /**
   * Descriptors are typed to match their accessors: SHORT for the index position, STRING for the
   * nullable index name.
   */
  BasicMetaProperty<Short> UNDERLYING_INDEX_POSITION = BasicMetaProperty.create("UnderlyingIndexPosition", BasicMetaType.Types.SHORT, AseKey.class);

  BasicMetaProperty<String> UNDERLYING_INDEX_NAME = BasicMetaProperty.create("UnderlyingIndexName", BasicMetaType.Types.STRING, AseKey.class);
}
