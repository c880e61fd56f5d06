/*
 * Models a Vertica table held by a schema. It exposes families of columns, keys, indices, foreign
 * keys, checks and projections, each typed to its Vertica element, plus a flex flag.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertTable extends BasicModTable, VertLikeTable {
  @Override
  default @Nullable VertSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable VertSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertTable> getParentFamily() {
    return null;
  }

  /**
   * Only columns use a positioning family and keep their order; the other child collections are
   * naming-identifying families.
   */
  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends VertTableColumn> getColumns();

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends VertKey> getKeys();

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends VertIndex> getIndices();

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends VertForeignKey> getForeignKeys();

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends VertCheck> getChecks();

  /**
   * Projections are not an override of the base table interface; VertProjection.getParent is typed
   * to return a VertTable.
   */
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends VertProjection> getProjections();

  boolean isFlex();

  void setFlex(boolean isFlex);

  /**
   * FLEX is the BOOLEAN descriptor behind isFlex and setFlex.
   */
  BasicMetaProperty<Boolean> FLEX = BasicMetaProperty.create("Flex", BasicMetaType.Types.BOOLEAN, VertTable.class);
}
