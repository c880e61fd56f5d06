/*
 * Models an editable view in a schema, narrowing its columns and triggers to view-specific types
 * and adding a Modifiable flag. As with tables, getSchema is read from the parent, and no parent
 * family is reported.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraView extends OraMajorObject, OraLikeTable, BasicModView, OraSourceAware {
  @Override
  default @Nullable OraSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  OraSchema getParent();

  /**
   * Always null, so a view exposes no parent family through this accessor.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends OraView> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends OraViewColumn> getColumns();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraViewTrigger> getTriggers();
  /**
   * Modifiable flag; the MODIFIABLE descriptor below uses the same stem with BOOLEAN, so generic
   * code can reach the flag without these accessors.
   */
  boolean isModifiable();
  void setModifiable(boolean modifiable);

  BasicMetaProperty<Boolean> MODIFIABLE = BasicMetaProperty.create(
    "Modifiable", BasicMetaType.Types.BOOLEAN, OraView.class);
}
