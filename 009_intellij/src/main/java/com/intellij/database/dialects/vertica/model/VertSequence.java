/*
 * Models a Vertica sequence held directly by a schema, which is both its parent and its schema,
 * and records the id of an owning table.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertSequence extends BasicModMajorObject, BasicModIdentifiedElement, BasicModSequence {
  @Override
  default @Nullable VertSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable VertSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertSequence> getParentFamily() {
    return null;
  }

  /**
   * A nonzero value makes VertGeneratedModelUtil treat the sequence as surrogate; zero leaves that
   * decision to the base element check.
   */
  long getOwnerTableId();

  void setOwnerTableId(long ownerTableId);

  BasicMetaProperty<Long> OWNER_TABLE_ID = BasicMetaProperty.create("OwnerTableId", BasicMetaType.Types.LONG, VertSequence.class);
}
