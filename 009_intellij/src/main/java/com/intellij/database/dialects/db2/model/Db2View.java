/*
 * Models a DB2 view in the editable model: a schema child that carries source text, can hold
 * triggers and has positioned view columns. It also has an auto-created flag, exposed through a
 * getter, a setter and the AUTO_CREATED meta property.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2View extends BasicModView, Db2SourceAware, Db2TriggerTarget {
  @Override @Nullable Db2Schema getParent();

  @Override
  default @Nullable Db2Schema getSchema() {
    return getParent();
  }

  @Override
  default @Nullable NamingFamily<? extends Db2View> getParentFamily() {
    return null;
  }

  @Override @NotNull ModPositioningNamingFamily<? extends Db2ViewColumn> getColumns();

  /**
   * Redeclared here with no default body, so every implementation must provide it; setAutoCreated
   * below is its setter.
   */
  @Override
  boolean isAutoCreated();

  void setAutoCreated(boolean value);

  static BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, Db2View.class);
}
