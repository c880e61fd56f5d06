/*
 * Adds auto-increment and sequence identity to modifiable table columns, each with its own
 * meta-property descriptor.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface BasicModTableColumn extends BasicTableColumn, BasicModTableOrViewColumn {
  BasicMetaProperty<Boolean> AUTO_INC = BasicMetaProperty.create("AutoInc", BasicMetaType.Types.BOOLEAN, BasicModTableColumn.class);
  /**
   * Same name string as BasicModSequence.SEQUENCE_IDENTITY, but owned by this interface; here the
   * setter accepts null.
   */
  BasicMetaProperty<SequenceIdentity> SEQUENCE_IDENTITY = BasicMetaProperty.create("SequenceIdentity", BasicMetaType.Types.SEQUENCE_IDENTITY, BasicModTableColumn.class);

  void setAutoInc(boolean autoInc);

  void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity);
}
