/*
 * Models a column of an H2 table by joining the H2 column contract with the generic table-column
 * contract and adding an optional check expression. The owning table is both the parent and the
 * major object, while getSchema is left to implementations.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2TableColumn extends H2LikeColumn, BasicModTableColumn {
  BasicMetaProperty<String> CHECK_EXPRESSION = BasicMetaProperty.create("CheckExpression", BasicMetaType.Types.STRING, H2TableColumn.class);

  @Override
  @Nullable
  default H2Table getTable() {
    return getParent();
  }

  @Override
  @Nullable
  H2Table getParent();

  @Override
  @Nullable
  default H2Table getMajorObject() {
    return getTable();
  }

  @Override
  @Nullable
  default PositioningNamingFamily<? extends @NotNull H2TableColumn> getParentFamily() {
    // Typed as a positioning family, unlike the identifying families used elsewhere, yet it always
    // returns null.
    return null;
  }

  @Override
  @Nullable
  H2Schema getSchema();

  @Nullable
  String getCheckExpression();

  void setCheckExpression(@Nullable String checkExpression);
}
