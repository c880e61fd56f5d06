/*
 * Modifiable table or view with system and temporary flags, their descriptors and setters. It also
 * has overrides that narrow each inherited child collection to a modifiable family of modifiable
 * elements.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;

public interface BasicModTableOrView extends BasicTableOrView, BasicModLikeTable {
  BasicMetaProperty<Boolean> SYSTEM = BasicMetaProperty.create("System", BasicMetaType.Types.BOOLEAN, BasicModTableOrView.class);
  BasicMetaProperty<Boolean> TEMPORARY = BasicMetaProperty.create("Temporary", BasicMetaType.Types.BOOLEAN, BasicModTableOrView.class);

  /**
   * Columns come in a positioning naming family and indices in a plain ModFamily. Keys, foreign
   * keys and checks come in naming families.
   */
  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends BasicModTableOrViewColumn> getColumns();

  @Override
  @NotNull ModFamily<@NotNull ? extends BasicModIndex> getIndices();

  @Override
  @NotNull ModNamingFamily<@NotNull ? extends BasicModKey> getKeys();

  @Override
  @NotNull ModNamingFamily<@NotNull ? extends BasicModForeignKey> getForeignKeys();

  @Override
  @NotNull ModNamingFamily<@NotNull ? extends BasicModCheck> getChecks();

  /**
   * Primitive boolean parameters, so neither flag can be set to null.
   */
  void setSystem(boolean system);

  void setTemporary(boolean temporary);
}
