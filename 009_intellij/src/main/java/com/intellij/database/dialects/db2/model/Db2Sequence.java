/*
 * Models a DB2 sequence held directly in a schema. The schema is its parent, and getSchema returns
 * getParent. It combines the typed-element, major-object, identified-element and sequence
 * contracts, and adds the Ordered and AutoCreated flags with metadata properties owned by
 * Db2Sequence.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Sequence extends BasicModTypedElement, BasicModMajorObject, BasicModIdentifiedElement, BasicModSequence {
  /**
   * Here the schema is the direct parent, whereas Db2Check, Db2Key and Db2Index have a table as
   * parent and declare getSchema separately.
   */
  @Nullable
  @Override
  default Db2Schema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  Db2Schema getParent();

  /**
   * The default gives no parent family, so callers must accept null.
   */
  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends Db2Sequence> getParentFamily() {
    return null;
  }

  boolean isOrdered();
  /**
   * Redeclared from a parent interface; setAutoCreated and AUTO_CREATED make it writable and
   * describe it for this type.
   */
  @Override
  boolean isAutoCreated();

  void setOrdered(boolean ordered);
  void setAutoCreated(boolean autoCreated);

  BasicMetaProperty<Boolean> ORDERED = BasicMetaProperty.create("Ordered", BasicMetaType.Types.BOOLEAN, Db2Sequence.class);
  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, Db2Sequence.class);
}
