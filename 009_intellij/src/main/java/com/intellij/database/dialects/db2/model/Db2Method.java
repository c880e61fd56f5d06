/*
 * Models a method of a DB2 user-defined type. It is a routine-like object whose parent, from
 * getParent, is a Db2DefType, and getDefType and getMajorObject both return that parent in a
 * chain. It adds the Overriding and SelfAsResult flags, each with a BOOLEAN metadata property
 * owned by Db2Method.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Method extends Db2LikeRoutine {

  @Nullable
  default Db2DefType getDefType() {
    return getParent();
  }

  @Nullable
  @Override
  Db2DefType getParent();

  /**
   * Resolves through getDefType, so an override of getDefType also redirects the major object.
   */
  @Nullable
  default Db2DefType getMajorObject() {
    return getDefType();
  }

  /**
   * The default gives no parent family, so callers must accept null.
   */
  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends Db2Method> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  Db2Schema getSchema();

  boolean isOverriding();

  boolean isSelfAsResult();

  void setOverriding(boolean overriding);

  void setSelfAsResult(boolean selfAsResult);

  BasicMetaProperty<Boolean> OVERRIDING = BasicMetaProperty.create("Overriding", BasicMetaType.Types.BOOLEAN, Db2Method.class);
  BasicMetaProperty<Boolean> SELF_AS_RESULT = BasicMetaProperty.create("SelfAsResult", BasicMetaType.Types.BOOLEAN, Db2Method.class);
}
