/*
 * Modifiable sequence element with three meta-property descriptors and matching setters for
 * identity, cache size and cycling.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;

public interface BasicModSequence extends BasicSequence, BasicModNamedElement {
  /**
   * Uses the same name string, SequenceIdentity, as the column descriptor in BasicModTableColumn,
   * but this interface is the owner.
   */
  BasicMetaProperty<SequenceIdentity> SEQUENCE_IDENTITY = BasicMetaProperty.create("SequenceIdentity", BasicMetaType.Types.SEQUENCE_IDENTITY, BasicModSequence.class);
  BasicMetaProperty<Long> CACHE_SIZE = BasicMetaProperty.create("CacheSize", BasicMetaType.Types.LONG, BasicModSequence.class);
  BasicMetaProperty<Boolean> CYCLED = BasicMetaProperty.create("Cycled", BasicMetaType.Types.BOOLEAN, BasicModSequence.class);

  /**
   * Takes a non-null identity, unlike the nullable setter on table columns.
   */
  void setSequenceIdentity(@NotNull SequenceIdentity sequenceIdentity);

  void setCacheSize(long cacheSize);

  void setCycled(boolean cycled);
}
