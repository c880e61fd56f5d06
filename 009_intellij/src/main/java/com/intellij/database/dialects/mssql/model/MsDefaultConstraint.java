/*
 * Models a default constraint attached to an MsStoredTable. The parent, the stored table and the
 * major object all resolve to the one getParent value, so an implementation of getParent decides
 * all three. The default expression is a nullable string described by DEFAULT_EXPRESSION.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MsDefaultConstraint extends MsConstraint {
  default @Nullable MsStoredTable getStoredTable() {
    return getParent();
  }

  @Override
  @Nullable MsStoredTable getParent();

  @Override
  default @Nullable MsStoredTable getMajorObject() {
    return getStoredTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends MsDefaultConstraint> getParentFamily() {
    return null;
  }

  @Override
  @Nullable String getDefaultExpression();

  @Override
  void setDefaultExpression(@Nullable String defaultExpression);

  BasicMetaProperty<String> DEFAULT_EXPRESSION = BasicMetaProperty.create("DefaultExpression", BasicMetaType.Types.STRING, MsDefaultConstraint.class);
}
