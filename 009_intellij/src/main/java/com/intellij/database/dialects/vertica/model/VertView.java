/*
 * Models a Vertica view held by a schema, with an ordered family of view columns and a
 * privilege-inheritance flag.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertView extends VertLikeTable, BasicModView, VertSourceAware {
  @Override
  default @Nullable VertSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable VertSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertView> getParentFamily() {
    return null;
  }

  /**
   * Narrows the column family to view columns, which are kept in position order.
   */
  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends VertViewColumn> getColumns();

  boolean isInheritPrivileges();

  void setInheritPrivileges(boolean inheritPrivileges);

  /**
   * Same name as VertSchema.INHERIT_PRIVILEGES but bound to VertView.class, so the two are
   * separate descriptors.
   */
  BasicMetaProperty<Boolean> INHERIT_PRIVILEGES = BasicMetaProperty.create("InheritPrivileges", BasicMetaType.Types.BOOLEAN, VertView.class);
}
