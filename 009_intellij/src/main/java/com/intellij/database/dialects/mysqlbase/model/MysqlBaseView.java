/*
 * Models a view inside a schema with its own positioning family of view columns and a definer
 * string.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseView extends BasicModView, MysqlBaseLikeTable, MysqlBaseSourceAware {
  /**
   * Forwards to getParent; both are the same schema or both null.
   */
  @Override
  default @Nullable MysqlBaseSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseSchema getParent();

  /**
   * Null here means no parent naming family is offered.
   */
  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseView> getParentFamily() {
    return null;
  }

  /**
   * Narrows the inherited columns family to view columns, kept apart from table columns.
   */
  @Override
  @NotNull ModPositioningNamingFamily<? extends @NotNull MysqlBaseViewColumn> getColumns();

  @Nullable String getDefiner();

  void setDefiner(@Nullable String definer);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> DEFINER = BasicMetaProperty.create("Definer", BasicMetaType.Types.STRING, MysqlBaseView.class);
}
